// Stand-in for EmojiCompat's load callback.
package callbacks;

import core.FontMetadataStore;

public interface LoadCallback {
    void onLoaded(FontMetadataStore metadata);

    void onFailed(Throwable error);
}
