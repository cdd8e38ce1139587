/*
 * Creates one VideoSurfaceView for each platform view request, with every view sharing the engine
 * messenger.
 */
package app.channel;

import android.content.Context;

import channel.Codec;
import channel.Messenger;
import engine.EngineMessenger;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class SurfaceFactory implements PlatformViewFactory {
   public final Codec codec;
   public final Messenger messenger;

   /**
    * Always uses Codec.DEFAULT.
    */
   public SurfaceFactory(EngineMessenger messenger) {
      this.codec = Codec.DEFAULT;
      this.messenger = messenger;
   }

   @Override
   public VideoSurfaceView create(Context context, int viewId, Object args) {
      // The creation args are ignored; viewId makes each view's channel name distinct.
      return new VideoSurfaceView(context, this.messenger, viewId);
   }
}
