// Stand-in for the encoders library's exception: a value could not be encoded.
package app.encoding;

public final class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }
}
