// Stand-in for a Kotlin lambda adapter: kind 3 hands a task's result to a function of one argument.
package adapters;

import app.functions.Transform;
import app.tasks.SuccessListener;

public final class ListenerAdapter implements SuccessListener {
    public final int kind;
    public final Object target;

    public ListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        ((Transform) target).apply(result);
    }
}
