/*
 * Robolectric tests of the video surface platform view. The view is made through the engine's
 * registry under id 7, and its fake surface holder is driven by hand. DartSide records what the
 * view sends on its own channel and answers its capturar calls. createSurface fires the create and
 * size callbacks and reads the new wid from the last message sent. The tests then follow that wid
 * through MediaKitAndroidHelper.isHeld until it is released.
 */
package com.mxtvplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import com.alexmercerind.mediakitandroidhelper.MediaKitAndroidHelper;

import io.flutter.plugin.platform.PlatformViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceTest {
    private static final String VIEW_CHANNEL = "mxtv/superficie/7";

    private PlatformViewRegistry registry;
    private DartSide dart;
    private SurfaceView surfaceView;
    private ShadowSurfaceView.FakeSurfaceHolder holder;

    @Before
    public void createView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity, VIEW_CHANNEL);
        registry = activity.getFlutterEngine().getPlatformViewRegistry();
        // Id 7 matches the suffix of VIEW_CHANNEL, the channel DartSide was created with.
        surfaceView = (SurfaceView) registry.create("mxtv/superficie", 7, null).getView();
        holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        ShadowLooper.idleMainLooper();
    }

    private long createSurface(int width, int height) {
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
        // surfaceCreated alone sends nothing. The size change sends the message carrying ancho,
        // alto and wid, and that last message is where the wid is read.
        return (Long) ((Map) dart.received.get(dart.received.size() - 1).arguments).get("wid");
    }

    private static Map<String, Object> size(Object width, Object height) {
        return DartSide.args("ancho", width, "alto", height);
    }

    @Test
    public void surfaceEventsReachTheDartSideAndTheReferenceIsFreedLater() {
        long wid = createSurface(640, 360);
        assertTrue(wid != 0);
        assertTrue(MediaKitAndroidHelper.isHeld(wid));
        Map changed = (Map) dart.received.get(0).arguments;
        assertEquals("superficie", dart.received.get(0).method);
        assertEquals(640, changed.get("ancho"));
        assertEquals(360, changed.get("alto"));

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // The destruction is sent at once with wid 0, before the reference itself is let go.
        assertEquals(0L, ((Map) dart.received.get(1).arguments).get("wid"));
        // A destroyed surface keeps its reference for 5 seconds of main-looper time: it is still
        // held at 4999 ms and released one millisecond later.
        ShadowLooper.idleMainLooper(4999, TimeUnit.MILLISECONDS);
        assertTrue(MediaKitAndroidHelper.isHeld(wid));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(MediaKitAndroidHelper.isHeld(wid));
    }

    @Test
    public void disposeHidesTheViewAndFreesTheReference() {
        long wid = createSurface(320, 180);
        registry.dispose(7);
        assertEquals(View.GONE, surfaceView.getVisibility());
        // After dispose the view's channel handler is gone, so calls are no longer implemented.
        assertTrue(dart.call(VIEW_CHANNEL, "capturar", size(8, 4)).notImplemented);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(MediaKitAndroidHelper.isHeld(wid));
    }

    @Test
    public void capturarCopiesTheSurfaceAtTheRequestedSize() {
        createSurface(640, 360);
        DartSide.Reply reply = dart.call(VIEW_CHANNEL, "capturar", size(8, 4));
        // The capture answers from a main-looper task, so the reply arrives only after the looper
        // idles.
        ShadowLooper.idleMainLooper();
        assertTrue(reply.answered);
        Map frame = (Map) reply.value;
        assertEquals(8, frame.get("ancho"));
        assertEquals(4, frame.get("alto"));
        // Four bytes per pixel: 8 x 4 pixels give 128 bytes, at the requested size rather than the
        // 640x360 surface size.
        assertEquals(8 * 4 * 4, ((byte[]) frame.get("pixeles")).length);
    }

    @Test
    public void capturarAnswersNullWithoutASizeOrSurface() {
        DartSide.Reply noSurface = dart.call(VIEW_CHANNEL, "capturar", size(8, 4));
        assertTrue(noSurface.answered);
        assertNull(noSurface.value);

        createSurface(640, 360);
        // Zero, missing and negative sizes are refused at once with null, even with a surface
        // present.
        for (Map<String, Object> bad : new Map[] {size(0, 4), size(8, null), size(-1, -1)}) {
            DartSide.Reply reply = dart.call(VIEW_CHANNEL, "capturar", bad);
            assertTrue(reply.answered);
            assertNull(reply.value);
        }
        assertTrue(dart.call(VIEW_CHANNEL, "otro", null).notImplemented);
    }
}
