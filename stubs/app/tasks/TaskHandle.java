// Stand-in for Google's task type: completes once with a result or an error, then runs its listeners on their executors.
package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class TaskHandle {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception error;

    public synchronized boolean isSuccessful() {
        return complete && error == null;
    }

    /**
     * Before completion and after a failure this stub returns the stored value, which is null,
     * unlike Google's Task, whose getResult throws in both cases.
     */
    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getError() {
        return error;
    }

    public void setResult(Object result) {
        finish(result, null);
    }

    public void setError(Exception error) {
        finish(null, error);
    }

    public TaskHandle addSuccessListener(Executor executor, SuccessListener listener) {
        return whenComplete(executor, () -> {
            if (error == null) {
                listener.onSuccess(result);
            }
        });
    }

    public TaskHandle addFailureListener(Executor executor, FailureListener listener) {
        return whenComplete(executor, () -> {
            if (error != null) {
                listener.onFailure(error);
            }
        });
    }

    private TaskHandle whenComplete(Executor executor, Runnable listener) {
        Runnable onExecutor = () -> executor.execute(listener);
        synchronized (this) {
            if (!complete) {
                listeners.add(onExecutor);
                return this;
            }
        }
        onExecutor.run();
        return this;
    }

    private void finish(Object result, Exception error) {
        List<Runnable> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.error = error;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
    }
}
