// Stand-in for Flutter's channel reply handler.
package app.messaging;

public interface ReplyHandler {
    void onReply(Object message);
}
