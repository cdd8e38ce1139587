package bridge;

import app.tasks.FailureListener;
import results.MethodResult;

/** A failed token request answers null, as playIntegridad's catch does. */
public final class IntegrityFailureListener implements FailureListener {
    public final MethodResult result;

    public IntegrityFailureListener(MethodResult result) {
        this.result = result;
    }

    @Override
    public void onFailure(Exception error) {
        result.success(null);
    }
}
