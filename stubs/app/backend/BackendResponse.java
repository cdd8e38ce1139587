// Stand-in for the transport library's backend response: the status, a redirect and the wait before the next request.
package app.backend;

import java.net.URL;

public final class BackendResponse {
    public final int status;
    public final URL redirect;
    public final long waitMillis;

    public BackendResponse(int status, URL redirect, long waitMillis) {
        this.status = status;
        this.redirect = redirect;
        this.waitMillis = waitMillis;
    }
}
