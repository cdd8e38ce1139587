// Stand-in for AndroidX's typeface implementation: a Typeface from the first font's file, read through the content resolver.
package typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import fonts.FontInfo;

public final class TypefaceImpl {
    public static String traceLabel(String name) {
        return name;
    }

    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        if (fonts.length == 0) {
            return null;
        }
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            return descriptor == null ? null : new Typeface.Builder(descriptor.getFileDescriptor()).build();
        } catch (IOException e) {
            return null;
        }
    }
}
