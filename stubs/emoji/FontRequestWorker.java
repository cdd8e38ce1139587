// Stand-in for EmojiCompat's font request loader: the font provider, which is outside this app, is handed in.
package emoji;

import android.content.Context;

import java.util.concurrent.Callable;

import callbacks.LoadCallback;
import fonts.FontInfo;

public final class FontRequestWorker {
    public final Object lock = new Object();
    public final Context context;
    public LoadCallback callback;
    private final Callable<FontInfo> provider;

    public FontRequestWorker(Context context, Callable<FontInfo> provider, LoadCallback callback) {
        this.context = context;
        this.provider = provider;
        this.callback = callback;
    }

    public FontInfo fetchFont() throws Exception {
        return provider.call();
    }

    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
