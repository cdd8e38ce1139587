// Stand-in for Flutter's method result: how a handler answers one call.
package results;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
