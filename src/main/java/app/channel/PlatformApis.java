/*
 * Static wrappers around single Android framework calls used by MainActivity and the embedding
 * views: a picture-in-picture builder, the sRGB color space, a StrictMode check, receiver
 * registration and an autofill flag. Each method forwards its arguments to one framework call and
 * keeps no state.
 */
package app.channel;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.ColorSpace;
import android.os.StrictMode;
import android.view.View;

import com.mxtvplayer.player.MainActivity;

import app.embedding.ViewHandle;

public abstract class PlatformApis {

    public static PictureInPictureParams.Builder newPictureInPictureParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * Does nothing and has no callers in the code shown here.
     */
    public static void noop() {
    }

    public static void detectUnbufferedIo(
            StrictMode.ThreadPolicy.Builder builder
    ) {
        // Makes the StrictMode thread policy being built flag unbuffered I/O done on the thread.
        builder.detectUnbufferedIo();
    }

    public static void registerNotExportedReceiver(
            MainActivity activity,
            InstallStatusReceiver installStatusReceiver,
            IntentFilter intentFilter
    ) {
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app, such as the
        // package installer results that InstallStatusReceiver handles.
        activity.registerReceiver(
                installStatusReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
        );
    }

    public static void setImportantForAutofill(ViewHandle viewHandle) {
        // Marks the view as important for autofill, so the autofill framework looks at it.
        viewHandle.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
