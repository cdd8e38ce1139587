// Stand-in for the Flutter engine's messenger: routes method calls in-process between the platform side's channel handlers and the Dart side's handlers.
package engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import calls.MethodCall;
import channel.Messenger;
import handlers.MethodCallHandler;
import results.MethodResult;

public final class EngineMessenger implements Messenger {
    private static final MethodResult NO_REPLY = new MethodResult() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final Map<String, MethodCallHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();

    @Override
    public void setPlatformHandler(String channel, MethodCallHandler handler) {
        put(platformHandlers, channel, handler);
    }

    @Override
    public void sendToDart(String channel, MethodCall call, MethodResult result) {
        deliver(dartHandlers.get(channel), call, result == null ? NO_REPLY : result);
    }

    /** The Dart side's handler for calls that the platform side makes on a channel. */
    public void setDartHandler(String channel, MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    /** A call from the Dart side to the platform side's handler of a channel. */
    public void callPlatform(String channel, MethodCall call, MethodResult result) {
        deliver(platformHandlers.get(channel), call, result);
    }

    private static void put(Map<String, MethodCallHandler> handlers, String channel, MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(MethodCallHandler handler, MethodCall call, MethodResult result) {
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
