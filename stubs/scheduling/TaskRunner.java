// Stand-in for a task runner: runs posted work on an executor.
package scheduling;

import java.util.concurrent.Executor;

public final class TaskRunner {
    private final Executor executor;

    public TaskRunner(Executor executor) {
        this.executor = executor;
    }

    public void post(Runnable work) {
        executor.execute(work);
    }
}
