// Stand-in for a queued channel delivery: one call handed to a handler when the task runs.
package channel;

import calls.MethodCall;
import handlers.MethodCallHandler;
import results.MethodResult;

public final class ChannelTask {
    private final MethodCallHandler handler;
    private final MethodCall call;
    private final MethodResult result;

    public ChannelTask(MethodCallHandler handler, MethodCall call, MethodResult result) {
        this.handler = handler;
        this.call = call;
        this.result = result;
    }

    public void execute() {
        handler.onMethodCall(call, result);
    }
}
