// Stand-in for Google's task executors: MAIN runs on the main looper.
package taskapi;

import executor.TaskExecutor;

public final class ExecutorHolder {
    public static final TaskExecutor MAIN = new TaskExecutor();

    private ExecutorHolder() {
    }
}
