// Stand-in for Google's task success listener.
package app.tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
