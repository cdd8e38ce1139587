// Stand-in for a Pigeon reply: the values to send back and the callback that takes them; a failure goes back as [code, message, details].
package app.pigeon;

import java.util.ArrayList;
import java.util.Arrays;

public final class PigeonReply {
    public interface Callback {
        void reply(Object reply);
    }

    public final int kind;
    public final ArrayList values;
    public final Callback callback;

    public PigeonReply(int kind, ArrayList values, Callback callback) {
        this.kind = kind;
        this.values = values;
        this.callback = callback;
    }

    public void fail(Throwable error) {
        callback.reply(new ArrayList(Arrays.asList(error.getClass().getSimpleName(), error.getMessage(), null)));
    }
}
