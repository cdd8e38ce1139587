// Stand-in for the encoders library's object encoder: writes a value's fields through the writer.
package app.jsonencoding;

import java.io.IOException;

import app.encoding.EncodingException;

public interface ObjectEncoder {
    void encode(Object value, JsonObjectWriter writer) throws IOException, EncodingException;
}
