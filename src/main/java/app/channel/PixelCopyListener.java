/*
 * Receives the outcome of an asynchronous PixelCopy into bitmap and answers callback: null on
 * failure, or a map of the given width, height and the bitmap's raw pixel bytes on success.
 */
package app.channel;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import java.nio.ByteBuffer;

import collect.MapUtils;
import results.MethodResult;
import tuples.Field;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
   public final Bitmap bitmap;
   public final MethodResult callback;
   public final int width;
   public final int height;

   public PixelCopyListener(Bitmap bitmap, MethodResult callback, int width, int height) {
      this.bitmap = bitmap;
      this.callback = callback;
      this.width = width;
      this.height = height;
   }

   @Override
   public final void onPixelCopyFinished(int copyResult) {
      // Failure is reported through success(null), not as an error, so the receiver must check for
      // null.
      if(copyResult != PixelCopy.SUCCESS) {
         bitmap.recycle();
         callback.success(null);
      } else {
         // A heap buffer sized to the bitmap's byte count makes array() return exactly the copied
         // pixels; the bitmap is recycled only after the copy.
         ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
         bitmap.copyPixelsToBuffer(buffer);
         bitmap.recycle();
         Field[] entries = new Field[]{new Field("ancho", this.width), new Field("alto", this.height), new Field("pixeles", buffer.array())};
         callback.success(MapUtils.mapOf(entries));
      }

   }
}
