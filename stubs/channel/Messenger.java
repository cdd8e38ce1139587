// Stand-in for Flutter's binary messenger: carries a channel's calls to the Dart side and holds the platform side's handlers.
package channel;

import calls.MethodCall;
import handlers.MethodCallHandler;
import results.MethodResult;

public interface Messenger {
    void setPlatformHandler(String channel, MethodCallHandler handler);

    void sendToDart(String channel, MethodCall call, MethodResult result);
}
