/*
 * Passes the token of a successful integrity response to the method result as its success value;
 * apply expects a TokenResponse and returns null.
 */
package bridge;

import app.functions.Transform;
import integrity.TokenResponse;
import results.MethodResult;

/** Answers the integrity token of a successful response. */
public final class IntegritySuccessListener implements Transform {
    public final MethodResult result;

    public IntegritySuccessListener(MethodResult result) {
        this.result = result;
    }

    @Override
    public Object apply(Object response) {
        result.success(((TokenResponse) response).token());
        return null;
    }
}
