/*
 * Static wrappers around two framework calls: building a recents task description from a title and
 * color, and making an ImageDecoder allocate in ordinary memory.
 */
package app.channel;

import android.app.ActivityManager;
import android.graphics.ImageDecoder;

public abstract class TaskAndImageApis {

    public static ActivityManager.TaskDescription newTaskDescription(
            String title,
            int color
    ) {
        // Passes 0 as the icon resource, so only the title and color are set.
        return new ActivityManager.TaskDescription(
                title,
                /* iconRes= */ 0,
                color
        );
    }

    public static void setSoftwareAllocator(
            ImageDecoder decoder
    ) {
        // Bitmaps decoded this way sit in ordinary memory, so their pixels can be read or changed
        // directly.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
