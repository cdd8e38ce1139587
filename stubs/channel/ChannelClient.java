// Stand-in for Flutter's method channel: a named channel on a messenger.
package channel;

import calls.MethodCall;
import handlers.MethodCallHandler;
import results.MethodResult;

public final class ChannelClient {
    public final Messenger messenger;
    public final String name;
    /** The codec the channel was made with; calls pass in-process, so it changes nothing here. */
    public final int codec;

    public ChannelClient(Messenger messenger, String name, int codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setHandler(MethodCallHandler handler) {
        messenger.setPlatformHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, MethodResult callback) {
        messenger.sendToDart(name, new MethodCall(method, arguments), callback);
    }
}
