// Stand-in for the transport library's HTTP backend: its read timeout and its encoder.
package app.backend;

import androidx.lifecycle.c0_2;

public final class HttpBackend {
    public final c0_2 encoder;
    public final int readTimeout;

    public HttpBackend(c0_2 encoder, int readTimeout) {
        this.encoder = encoder;
        this.readTimeout = readTimeout;
    }
}
