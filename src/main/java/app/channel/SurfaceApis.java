/*
 * Static wrappers around single graphics and window framework calls used to build Flutter overlay
 * surfaces and image readers: SurfaceControl builders and transactions, ImageReader factories,
 * Surface creation and insets helpers. A caller makes a builder with newSurfaceBuilder, sets name,
 * format, size and opacity through the setter wrappers, then shows, hides or orders the result
 * through a transaction from newSurfaceTransaction. Each method forwards its arguments to one
 * framework call and keeps no state.
 */
package app.channel;

import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class SurfaceApis {


    /**
     * Readers in the implementation-defined PRIVATE format whose buffers the GPU can sample,
     * holding at most 4 images at once.
     */
    public static ImageReader newImageReaderPrivate(
            int width,
            int height
    ) {
        // Too few free images makes acquiring a new image fail until older ones are closed, so the
        // limit passed here bounds how many frames a consumer may hold.
        return ImageReader.newInstance(
                width,
                height,
                ImageFormat.PRIVATE,
                4,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
        );
    }

    public static void setNonOpaque(SurfaceControl.Builder builder) {
        builder.setOpaque(false);
    }

    public static void showSurface(
            SurfaceControl.Transaction transaction,
            SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static Insets createInsets(int bottom) {
        // Only the bottom edge is inset; the left, top and right edges stay 0.
        return Insets.of(0, 0, 0, bottom);
    }

    public static ImageReader newImageReaderRgba(
            int width,
            int height
    ) {
        // Readers in RGBA_8888 with at most 3 images, whose buffers the GPU can both sample and
        // render into.
        return ImageReader.newInstance(
                width,
                height,
                PixelFormat.RGBA_8888,
                3,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE |
                        HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
        );
    }

    public static Surface createSurface(SurfaceControl surfaceControl) {
        // The Surface draws into the buffers of the given SurfaceControl.
        return new Surface(surfaceControl);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder(WindowInsets insets) {
        // Starts from a copy of the given insets, so only the values changed later differ from it.
        return new WindowInsets.Builder(insets);
    }

    /**
     * Does nothing and has no callers in the code shown here.
     */
    public static void noop() {
    }

    public static SurfaceControl.Builder newSurfaceBuilder() {
        return new SurfaceControl.Builder();
    }

    public static void setFormatRgba(SurfaceControl.Builder builder) {
        builder.setFormat(PixelFormat.RGBA_8888);
    }

    public static void hideSurface(
            SurfaceControl.Transaction transaction,
            SurfaceControl surfaceControl) {
        // Like showSurface, this takes effect only when the transaction is applied.
        transaction.setVisibility(surfaceControl, false);
    }

    public static ImageReader newLargeImageReaderPrivate(
            int width,
            int height
    ) {
        // Same as newImageReaderPrivate but holds up to 7 images, for consumers that keep more
        // frames at once.
        return ImageReader.newInstance(
                width,
                height,
                ImageFormat.PRIVATE,
                7,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
        );
    }

    public static void setBufferSize(
            SurfaceControl.Builder builder,
            int width,
            int height
    ) {
        builder.setBufferSize(width, height);
    }

    public static void setOverlayName(SurfaceControl.Builder builder) {
        // Every surface built this way gets the same fixed name.
        builder.setName("Flutter Overlay Surface");
    }

    public static void setOverlayLayer(
            SurfaceControl.Transaction transaction,
            SurfaceControl surfaceControl
    ) {
        // Layer 1000 draws this surface above sibling surfaces with lower layers; the change
        // applies with the transaction.
        transaction.setLayer(surfaceControl, 1000);
    }

    public static SurfaceControl.Transaction newSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }
}
