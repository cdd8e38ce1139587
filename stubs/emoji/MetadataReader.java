// Stand-in for EmojiCompat's metadata reader: parsing emoji metadata would outgrow its callers, so it keeps the buffer as it is.
package emoji;

import java.nio.ByteBuffer;

public final class MetadataReader {
    private MetadataReader() {
    }

    public static ByteBuffer read(ByteBuffer buffer) {
        return buffer;
    }
}
