// Stand-in for Google's integrity client: the service is not rebuilt, so every token request fails with a refusal.
package integrity;

import android.content.Context;

import app.tasks.TaskHandle;

public final class IntegrityClient {
    public final Context context;

    public IntegrityClient(Context context) {
        this.context = context;
    }

    public TaskHandle requestToken(TokenRequest request) {
        TaskHandle task = new TaskHandle();
        task.setError(new IllegalStateException("The integrity service stand-in refuses every token request"));
        return task;
    }
}
