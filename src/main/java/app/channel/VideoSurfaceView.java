/*
 * Hosts a SurfaceView as a platform view and reports its native surface reference and size over a
 * per-view channel. surfaceCreated obtains a reference and resets surfaceReady. The first
 * surfaceChanged after that clears the surface to black on a helper thread, then each change sends
 * "superficie" with wid, ancho and alto. surfaceDestroyed and dispose send or stop messages, zero
 * nativeSurfaceRef and post the old reference to GlobalRefReleaser after 5000 ms.
 */
package app.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import channel.ChannelClient;
import channel.Messenger;

import com.alexmercerind.mediakitandroidhelper.MediaKitAndroidHelper;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import collect.MapUtils;
import tuples.Field;

public final class VideoSurfaceView implements PlatformView, SurfaceHolder.Callback {
   public final SurfaceView surfaceView;
   public final ChannelClient channel;
   public final Handler mainHandler;
   /**
    * Holds the reference for the current surface; 0 means none is held, and it is checked before
    * any new one is created.
    */
   public long nativeSurfaceRef;
   /**
    * Cleared by surfaceCreated and set by the first surfaceChanged, so each new surface is cleared
    * exactly once.
    */
   public boolean surfaceReady;

   public VideoSurfaceView(Context context, Messenger messenger, int viewId) {
      this.surfaceView = new SurfaceView(context);
      // Naming the channel after viewId keeps messages from different views apart.
      this.channel = new ChannelClient(messenger, "mxtv/superficie/" + viewId, 1);
      this.mainHandler = new Handler(Looper.getMainLooper());
      this.surfaceView.getHolder().addCallback(this);
      this.channel.setHandler(new PluginDispatcher(0, this));
   }

   @Override
   public View getView() {
      return this.surfaceView;
   }

   @Override
   public final void dispose() {
      SurfaceView view = this.surfaceView;
      view.setVisibility(View.GONE);
      view.getHolder().removeCallback(this);
      this.channel.setHandler(null);
      long ref = this.nativeSurfaceRef;
      // Zeroing first means a later dispose or surfaceDestroyed cannot free the same reference
      // again.
      this.nativeSurfaceRef = 0L;
      if(ref == 0L) {
         return;
      }

      // Frees the native reference later, on the main thread.
      GlobalRefReleaser releaser = new GlobalRefReleaser(ref, 0);
      this.mainHandler.postDelayed(releaser, 5000L);
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      if(!this.surfaceReady) {
         this.surfaceReady = true;
         Surface surface = holder.getSurface();
         Thread clearThread = new Thread(new BackgroundTask(0, surface));
         clearThread.start();

         try {
            // Waits at most 1000 ms; a timeout or interrupt is ignored and the message below is
            // sent anyway.
            clearThread.join(1000L);
         } catch (Throwable e) {
         }
      }

      // The existing reference is reused across resizes, so repeated changes send the same wid.
      if(this.nativeSurfaceRef == 0L) {
         this.nativeSurfaceRef = MediaKitAndroidHelper.newGlobalObjectRef(holder.getSurface());
      }

      Field[] entries = new Field[]{new Field("wid", Long.valueOf(this.nativeSurfaceRef)), new Field("ancho", width), new Field("alto", height)};
      Map map = MapUtils.mapOf(entries);
      this.channel.invokeMethod("superficie", map, null);
   }

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      if(this.nativeSurfaceRef == 0L) {
         this.nativeSurfaceRef = MediaKitAndroidHelper.newGlobalObjectRef(holder.getSurface());
      }

      // Resetting the flag makes the next surfaceChanged clear this new surface.
      this.surfaceReady = false;
   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      long ref = this.nativeSurfaceRef;
      // wid 0 with zero sizes tells the receiver the surface is gone; it is sent before the old
      // reference is posted for release.
      Field[] entries = new Field[]{new Field("wid", Long.valueOf(0L)), new Field("ancho", Long.valueOf(0L)), new Field("alto", Long.valueOf(0L))};
      this.nativeSurfaceRef = 0L;
      Map map = MapUtils.mapOf(entries);
      this.channel.invokeMethod("superficie", map, null);
      if(ref == 0L) {
         return;
      }

      GlobalRefReleaser releaser = new GlobalRefReleaser(ref, 0);
      this.mainHandler.postDelayed(releaser, 5000L);
   }
}
