// Stand-in for Google's task executor: runs listeners on the main looper.
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
