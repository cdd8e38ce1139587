// Stand-in for Flutter's key event callback: told whether the framework handled a key.
package app.embedding;

public interface KeyEventCallback {
    void onKeyEventHandled(boolean handled);
}
