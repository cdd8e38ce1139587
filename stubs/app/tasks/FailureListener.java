// Stand-in for Google's task failure listener.
package app.tasks;

public interface FailureListener {
    void onFailure(Exception error);
}
