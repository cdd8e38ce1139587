package app.channel;

import channel.Codec;
import channel.Messenger;
import engine.EngineMessenger;

public final class SurfaceFactory {
   public final Codec defaults;
   public final Messenger context;

   /**
    * Always uses Codec.DEFAULT; the messenger is stored as context.
    */
   public SurfaceFactory(EngineMessenger messenger) {
      Codec codec = Codec.DEFAULT;
      this.defaults = codec;
      this.context = messenger;
   }
}
