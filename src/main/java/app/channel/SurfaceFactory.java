package app.channel;

import android.content.Context;

import channel.Codec;
import channel.Messenger;
import engine.EngineMessenger;
import io.flutter.plugin.platform.PlatformViewFactory;

public final class SurfaceFactory implements PlatformViewFactory {
   public final Codec defaults;
   public final Messenger context;

   /**
    * Always uses Codec.DEFAULT; the messenger is stored as context.
    */
   public SurfaceFactory(EngineMessenger messenger) {
      this.defaults = Codec.DEFAULT;
      this.context = messenger;
   }

   @Override
   public VideoSurfaceView create(Context context, int viewId, Object args) {
      return new VideoSurfaceView(context, this.context, viewId);
   }
}
