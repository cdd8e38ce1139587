// Stand-in for Flutter's method call handler.
package handlers;

import calls.MethodCall;
import results.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
