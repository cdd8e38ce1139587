// Stand-in for the transport library's backend request (its obfuscated name also serves as the upload scheduler): a payload for a URL, and the uploads scheduled per target.
package app.backend;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import app.payload.BatchRequest;
import app.transport.TransportTarget;

public final class BackendRequest {
    public final Object url;
    public final Object apiKey;
    public final Object payload;
    /** Each target's next upload attempt, in the order they were scheduled. */
    public final Map<TransportTarget, Integer> scheduled = new LinkedHashMap<>();

    public BackendRequest(URL url, BatchRequest payload, String apiKey) {
        this.url = url;
        this.payload = payload;
        this.apiKey = apiKey;
    }

    public synchronized void schedule(TransportTarget target, int attemptNumber, boolean force) {
        scheduled.put(target, attemptNumber);
    }
}
