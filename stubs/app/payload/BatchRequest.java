// Stand-in for the transport library's batch of log requests.
package app.payload;

import java.util.List;

public final class BatchRequest {
    public final List<Object> logRequests;

    public BatchRequest(List<Object> logRequests) {
        this.logRequests = logRequests;
    }
}
