// Stand-in for the encoders library's value encoder: turns a value into one JSON string.
package app.jsonencoding;

public interface ValueEncoder {
    String encode(Object value);
}
