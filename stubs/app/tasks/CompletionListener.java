// Stand-in for Google's task completion listener.
package app.tasks;

public interface CompletionListener {
    void onComplete(TaskHandle task);
}
