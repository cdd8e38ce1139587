// Stand-in for the encoders library's JSON writer: strings, numbers, booleans, maps and lists as JSON, other values through the encoders for their type, else the fallback.
package app.jsonencoding;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

import app.encoding.EncodingException;

public final class JsonObjectWriter {
    public final Writer out;
    private final JsonWriter json;
    private final Map<Class<?>, ObjectEncoder> objectEncoders;
    private final Map<Class<?>, ValueEncoder> valueEncoders;
    private final ObjectEncoder fallbackEncoder;
    private final boolean ignoreNulls;

    public JsonObjectWriter(Writer out, Map<Class<?>, ObjectEncoder> objectEncoders, Map<Class<?>, ValueEncoder> valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNulls) {
        this.out = out;
        this.json = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    /** One named field of the object an ObjectEncoder is writing. */
    public JsonObjectWriter add(String name, Object value) throws IOException, EncodingException {
        if (value == null && ignoreNulls) {
            return this;
        }
        json.name(name);
        return write(value);
    }

    public JsonObjectWriter write(Object value) throws IOException, EncodingException {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Any key is written as its String.valueOf text here, where the encoders library's
                // JSON writer throws EncodingException for keys that are not Strings.
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            json.endObject();
        } else if (value instanceof Collection) {
            json.beginArray();
            for (Object element : (Collection<?>) value) {
                write(element);
            }
            json.endArray();
        } else if (valueEncoders.containsKey(value.getClass())) {
            json.value(valueEncoders.get(value.getClass()).encode(value));
        } else {
            ObjectEncoder encoder = objectEncoders.getOrDefault(value.getClass(), fallbackEncoder);
            if (encoder == null) {
                throw new EncodingException("No encoder for " + value.getClass().getName());
            }
            json.beginObject();
            encoder.encode(value, this);
            json.endObject();
        }
        return this;
    }

    public void finish() throws IOException {
        json.flush();
    }
}
