// Stand-in for EmojiCompat's metadata repository: the typeface and its metadata.
package core;

import android.graphics.Typeface;

public final class FontMetadataStore {
    public final Typeface typeface;
    public final Object metadata;

    public FontMetadataStore(Typeface typeface, Object metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }
}
