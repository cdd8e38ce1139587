// Stand-in for the transport library's data encoder: it holds the EncoderConfig that its JSON writer uses.
package app.jsonencoding;

public final class DataEncoder {
    public final Object config;

    public DataEncoder(Object config) {
        this.config = config;
    }
}
