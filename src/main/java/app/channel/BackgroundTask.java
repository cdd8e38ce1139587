/*
 * Runs one of several small jobs, chosen by the int type fixed at construction, and casts the
 * payload to whatever that job expects, so type and payload must match or run throws
 * ClassCastException. The jobs clear a Surface to black through EGL, send pause and stop lifecycle
 * events, write a queued string list to SharedPreferences, finish a slow messaging service intent
 * and load emoji font metadata for a FontRequestWorker. Type 4 posts a new type 5 task with the
 * same payload to a runner, so the font manager prefetch happens wherever that runner executes
 * posted work.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Trace;
import android.util.Log;
import android.view.Surface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import callbacks.LoadCallback;
import channel.ChannelTask;
import checks.Checks;
import compat.TypefaceCompat;
import core.AutoInitHandler;
import core.FontMetadataStore;
import core.ServiceIntentRequest;
import emoji.FontRequestWorker;
import emoji.MetadataReader;
import events.BusEvent;
import files.FileUtils;
import fonts.FontInfo;
import prefs.PendingPrefsWrite;
import scheduling.TaskRunner;
import support.AutoInitSettings;
import support.InitTask;
import typeface.TypefaceImpl;

import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugin.platform.s_2;

import java.nio.MappedByteBuffer;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;

// Runs one of several small tasks, picked by type, on the given payload.
public final class BackgroundTask implements Runnable {
   /**
    * Values 0 to 8 select a case in run; any other value falls through to the font-loading default
    * case.
    */
   public final int type;
   public final Object payload;

   /**
    * Builds a type 2 task whose payload is the entry; the event argument is not stored.
    */
   public BackgroundTask(Map.Entry entry, BusEvent event) {
      this.type = 2;
      this.payload = entry;
   }

   /**
    * Joins every queued string, each followed by the separator, and commits the result under key;
    * for example, queue "a","b" with separator "," stores "a,b,". It holds the queue's monitor so
    * code synchronizing on the same queue cannot change it mid-iteration. commit() writes
    * synchronously and its boolean result is ignored.
    */
   private final void saveStringList() {
      PendingPrefsWrite write = (PendingPrefsWrite)this.payload;
      Object queue = write.queue;
      synchronized((ArrayDeque)queue) {
         SharedPreferences.Editor editor = ((SharedPreferences)write.preferences).edit();
         String key = (String)write.key;
         StringBuilder builder = new StringBuilder();
         Iterator iterator = ((ArrayDeque)write.queue).iterator();

         while(true) {
            if(!iterator.hasNext()) {
               editor.putString(key, builder.toString()).commit();
               return;
            }

            builder.append((String)iterator.next());
            builder.append((String)write.separator);
         }
      }
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0:
         Surface surface = (Surface)this.payload;

         // Clears the surface once to opaque black.
         try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // If there is no default display or initialization fails, the task returns without
            // drawing anything.
            if(Checks.areEqual(display, EGL14.EGL_NO_DISPLAY) || !EGL14.eglInitialize(display, version, 0, version, 1)) {
               return;
            }

            // Requests an 8-bit RGB config renderable with OpenGL ES 2; only the first match is
            // used, and nothing is drawn if none exists.
            int[] configAttributes = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] configCount = new int[1];
            if(EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0) && configCount[0] >= 1) {
               // The context asks for client version 2 to match the ES2 bit in the config.
               EGLContext eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
               EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
               if(!Checks.areEqual(eglContext, EGL14.EGL_NO_CONTEXT) && !Checks.areEqual(eglSurface, EGL14.EGL_NO_SURFACE)) {
                  // The clear happens only when both objects exist and were made current on this
                  // thread.
                  if(EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) {
                     GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                     GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                     EGL14.eglSwapBuffers(display, eglSurface);
                     // Unbinds the context and surface from this thread before they are destroyed
                     // below.
                     EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
                     EGL14.eglMakeCurrent(display, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
                  }
               }

               // Each object is destroyed on its own, so one that was created is freed even if the
               // other failed.
               if(!Checks.areEqual(eglSurface, EGL14.EGL_NO_SURFACE)) {
                  EGL14.eglDestroySurface(display, eglSurface);
               }

               if(!Checks.areEqual(eglContext, EGL14.EGL_NO_CONTEXT)) {
                  EGL14.eglDestroyContext(display, eglContext);
                  return;
               }
            }

            return;
         } catch (Throwable e) {
            // Any error simply ends the task; the thread that started it sees no failure.
            return;
         }
      case 1:
         ProcessLifecycleOwner owner = (ProcessLifecycleOwner)this.payload;
         LifecycleRegistry registry = owner.registry;
         // Pause is sent only when no activity is resumed. Stop also needs a zero start count and
         // a pause already sent, so this path never sends stop before pause.
         if(owner.resumedCounter == 0) {
            owner.pauseSent = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
         }

         if(owner.startedCounter == 0 && owner.pauseSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            owner.stopSent = true;
            return;
         }
         break;
      case 2:
         // The settings come from the entry's key, and the messaging call is made only when they
         // report enabled.
         AutoInitSettings settings = ((AutoInitHandler)((Map.Entry)this.payload).getKey()).settings;
         if(settings.isEnabled()) {
            ((FirebaseMessaging)settings.messaging).k();
         }

         return;
      case 3:
         ((s_2)this.payload).e(false);
         return;
      case 4:
         InitTask store = (InitTask)this.payload;
         ((TaskRunner)store.runner).post(new BackgroundTask(5, store));
         return;
      case 5:
         ((InitTask)this.payload).loader.flutterJni.prefetchDefaultFontManager();
         return;
      case 6:
         this.saveStringList();
         return;
      case 7:
         ServiceIntentRequest request = (ServiceIntentRequest)this.payload;
         Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
         // Completing with null releases anything waiting on the intent even though processing did
         // not finish.
         request.completion.complete(null);
         return;
      case 8:
         ((ChannelTask)this.payload).execute();
         return;
      default:
         FontRequestWorker worker = (FontRequestWorker)this.payload;
         Object lock = worker.lock;
         synchronized(lock) {
            // With no callback registered, the task returns before doing any fetch or cleanup.
            if(worker.callback == null) {
               return;
            }
         }

         Throwable failure;
         // Failures before the trace sections open break straight to failed, with no section to
         // end. Failures after that break to traceFailed, which ends a section before the error is
         // reported.
         failed: {
            Throwable traced;
            traceFailed: {
               FontInfo font;
               Context context;
               FontInfo[] fonts;
               try {
                  font = worker.fetchFont();
                  int resultCode = font.resultCode;
                  if(resultCode == 2) {
                     Object pendingLock = worker.lock;
                     synchronized(pendingLock) {
                     }
                  }

                  // Any non-zero result code throws; for example, code 1 yields "fetchFonts result
                  // is not OK. (1)", which reaches onFailed.
                  if(resultCode != 0) {
                     StringBuilder message = new StringBuilder("fetchFonts result is not OK. (");
                     message.append(resultCode);
                     message.append(')');
                     throw new RuntimeException(message.toString());
                  }

                  try {
                     // Opens two nested trace sections. The inner one closes after the typeface is
                     // created, and the outer one closes after the metadata is built.
                     Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                     context = worker.context;
                     fonts = new FontInfo[]{font};
                     Trace.beginSection(TypefaceImpl.traceLabel("TypefaceCompat.createFromFontInfo"));
                  } catch (Throwable e) {
                     traced = e;
                     break traceFailed;
                  }
               } catch (Throwable e) {
                  failure = e;
                  break failed;
               }

               Typeface typeface;
               try {
                  typeface = TypefaceCompat.impl.createFromFontInfo(context, fonts, 0);
               } catch (Throwable e) {
                  try {
                     // Closes the inner section before rethrowing, so only the outer one is left
                     // for the traceFailed path to end.
                     Trace.endSection();
                     throw e;
                  } catch (Throwable rethrown) {
                     traced = rethrown;
                     break traceFailed;
                  }
               }

               FontMetadataStore metadata;
               try {
                  Trace.endSection();
                  MappedByteBuffer buffer = FileUtils.mapFile(worker.context, font.uri);
                  // A null mapping or a null typeface is reported the same way, as an "Unable to
                  // open file." failure.
                  if(buffer == null || typeface == null) {
                     throw new RuntimeException("Unable to open file.");
                  }

                  try {
                     // A third section brackets metadata parsing and is ended on both the success
                     // and the error path.
                     Trace.beginSection("EmojiCompat.MetadataRepo.create");
                     metadata = new FontMetadataStore(typeface, MetadataReader.read(buffer));
                  } catch (Throwable e) {
                     Trace.endSection();
                     throw e;
                  }

                  Trace.endSection();
               } catch (Throwable e) {
                  traced = e;
                  break traceFailed;
               }

               try {
                  Trace.endSection();
                  // The callback is read again under the lock because it may have been cleared
                  // while loading, and onLoaded runs while that lock is held.
                  synchronized(worker.lock) {
                     LoadCallback callback = worker.callback;
                     if(callback != null) {
                        callback.onLoaded(metadata);
                     }
                  }

                  // cleanUp runs after success just as it does after failure.
                  worker.cleanUp();
                  return;
               } catch (Throwable e) {
                  failure = e;
                  break failed;
               }
            }

            try {
               // Ends the section still open, then rethrows so the error is caught and recorded as
               // failure.
               Trace.endSection();
               throw traced;
            } catch (Throwable e) {
               failure = e;
            }
         }

         // Reports the failure to the callback only if one is still set, under the same lock used
         // for success.
         synchronized(worker.lock) {
            LoadCallback callback = worker.callback;
            if(callback != null) {
               callback.onFailed(failure);
            }
         }

         worker.cleanUp();
      }

   }

   /**
    * General constructor; type must match the payload's class as run expects.
    */
   public BackgroundTask(int type, Object payload) {
      this.type = type;
      this.payload = payload;
   }
}
