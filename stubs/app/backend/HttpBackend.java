// Stand-in for the transport library's HTTP backend: its read timeout and its encoder.
package app.backend;

import app.jsonencoding.DataEncoder;

public final class HttpBackend {
    public final DataEncoder encoder;
    public final int readTimeout;

    public HttpBackend(DataEncoder encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }
}
