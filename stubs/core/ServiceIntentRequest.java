// Stand-in for a messaging service's intent request: the intent and its completion.
package core;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

public final class ServiceIntentRequest {
    public final Intent intent;
    public final CompletableFuture<Void> completion = new CompletableFuture<>();

    public ServiceIntentRequest(Intent intent) {
        this.intent = intent;
    }
}
