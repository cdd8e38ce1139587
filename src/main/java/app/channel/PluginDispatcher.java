/*
 * Acts as several callback interfaces in one class, with kind choosing the branch in onComplete
 * and run, and target holding the object each branch casts and uses. onMethodCall handles frame
 * captures for Flutter, send posts gzipped JSON batches over HTTP and turns failures into status
 * codes, onComplete passes task results on, onReply unpacks key-event answers, matches tests views
 * against a class list, and run does event-store database work. The target must have the type the
 * called method expects, or a ClassCastException follows.
 */
package app.channel;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import androidx.lifecycle.r_2;

import app.backend.BackendRequest;
import app.backend.BackendResponse;
import app.backend.HttpBackend;
import app.components.InstanceFactory;
import app.container.InstanceSource;
import app.embedding.KeyEventCallback;
import app.encoding.EncodingException;
import app.eventstore.EventStore;
import app.jsonencoding.DataEncoder;
import app.jsonencoding.EncoderConfig;
import app.jsonencoding.JsonObjectWriter;
import app.logging.LogUtils;
import handlers.MethodCallHandler;
import app.messaging.ReplyHandler;
import calls.MethodCall;
import app.payload.BatchRequest;
import app.payload.LogResponse;
import app.pigeon.AppData;
import app.pigeon.OptionsData;
import app.pigeon.PigeonReply;
import results.MethodResult;
import app.scheduling.UploadTask;
import app.service.PendingWork;
import app.service.WakeIntents;
import app.service.WorkInitializer;
import app.sync.LockedWork;
import app.tasks.CompletionListener;
import app.tasks.TaskHandle;
import app.transport.TransportTarget;
import app.views.ViewMatcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginDispatcher implements MethodCallHandler, InstanceFactory, LockedWork, ReplyHandler, CompletionListener, ViewMatcher {

  /**
   * Selects the branch in onComplete (7, 8, 9, 10, other) and in run (4, other); the other methods
   * do not read it.
   */
  public final int kind;
  /**
   * Its runtime type must suit the method called, such as VideoSurfaceView for onMethodCall,
   * HttpBackend for send and Class[] for matches.
   */
  public final Object target;

  public PluginDispatcher(final int kind, final Object target) {
    this.kind = kind;
    this.target = target;
  }

  // Captures the current video frame into a bitmap of the requested size.
  @Override
  public void onMethodCall(final MethodCall args, final MethodResult result) {
    // onMethodCall always casts target to VideoSurfaceView, whatever kind is.
    VideoSurfaceView capture = (VideoSurfaceView) target;

    if (args.method.equals("capturar")) {

      SurfaceView surfaceView = capture.surfaceView;
      Integer ancho = (Integer) args.argument("ancho");
      // A missing width or height becomes 0, which fails the size check below and leads to a null
      // reply.
      int argWidth = ((ancho != null)) ? ancho.intValue() : 0;
      Integer alto = (Integer) args.argument("alto");
      int argHeight = (alto != null) ? alto.intValue() : 0;

      // Example: ancho 640 and alto 360, a nonzero nativeSurfaceRef and a laid-out view start a
      // copy; a size of 0, a zero ref or an unmeasured view falls through to success(null).
      if (((argWidth > 0) && (argHeight > 0)) && capture.nativeSurfaceRef != 0L) {
        if ((surfaceView.getWidth() > 0) && (surfaceView.getHeight() > 0)) {
          try {
            // The bitmap has the size the caller asked for, not the view's size; PixelCopy scales
            // the surface content to fit it.
            Bitmap bitmap =
                Bitmap.createBitmap(
                    argWidth,
                    argHeight,Bitmap.Config.ARGB_8888
                  );
            PixelCopy.request(
                surfaceView,
                bitmap,
                new PixelCopyListener(bitmap, result, argWidth, argHeight),
                capture.mainHandler
              );
            // PixelCopyListener sends the reply later on capture.mainHandler; returning here keeps
            // result from being answered twice.
            return;
          } catch (Throwable ignored) { }
        }
      }

      // Reached when a check fails or starting the copy throws, so the caller still gets an
      // answer.
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  /**
   * Posts one gzipped JSON batch and turns the outcome into a BackendResponse that holds the
   * status code, an optional redirect URL and a wait time in milliseconds.
   */
  public BackendResponse send(BackendRequest request) throws IOException {
    HttpBackend backend = (HttpBackend) this.target;
    URL url = (URL) request.url;
    String tag = LogUtils.tag("CctTransportBackend");

    if (Log.isLoggable(tag, Log.INFO)) {
      Log.i(tag, String.format("Making request to: %s", url));
    }

    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
    // The connect timeout is fixed at 30 seconds, while the read timeout comes from the backend.
    httpURLConnection.setConnectTimeout(30000);
    httpURLConnection.setReadTimeout(backend.readTimeout);
    httpURLConnection.setDoOutput(true);
    // Redirects are not followed here; 301, 302 and 307 go back to the caller along with their
    // Location.
    httpURLConnection.setInstanceFollowRedirects(false);
    httpURLConnection.setRequestMethod("POST");
    httpURLConnection.setRequestProperty(
        "User-Agent", String.format("datatransport/%s android/", "3.1.9"));
    // Matches the GZIPOutputStream that wraps the body below.
    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
    httpURLConnection.setRequestProperty("Content-Type", "application/json");
    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");

    String apiKey = (String) request.apiKey;
    if (apiKey != null) {
      httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
    }

    // Writes the gzipped JSON body; connection failures map to 500, encoding failures to 400.
    try (OutputStream outputStream = httpURLConnection.getOutputStream();
        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
      // getOutputStream opens the connection, which is why connect and unknown-host failures are
      // caught around this block.
      DataEncoder encoder = backend.encoder;
      BatchRequest payload = (BatchRequest) request.payload;
      EncoderConfig config = (EncoderConfig) encoder.config;
      JsonObjectWriter writer =
          new JsonObjectWriter(
              new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)),
              config.objectEncoders,
              config.valueEncoders,
              config.fallbackEncoder,
              config.ignoreNulls);
      writer.write(payload);
      writer.finish();
      // The flush pushes buffered JSON into the gzip stream before try-with-resources closes it,
      // which writes the gzip trailer.
      writer.out.flush();
    } catch (ConnectException | UnknownHostException e) {
      LogUtils.error(
          "CctTransportBackend",
          "Couldn't open connection, returning with 500", e);
      // ConnectException and UnknownHostException are IOExceptions, so they must be caught first
      // to give 500 rather than 400.
      return new BackendResponse(500, null, 0L);
    } catch (EncodingException | IOException e) {
      LogUtils.error(
          "CctTransportBackend",
          "Couldn't encode request, returning with 400",
          e);
      return new BackendResponse(400, null, 0L);
    }

    // Waits for the server's answer; an IOException here goes to the caller instead of becoming a
    // status code.
    int responseCode = httpURLConnection.getResponseCode();

    String tag2 = LogUtils.tag("CctTransportBackend");
    if (Log.isLoggable(tag2, Log.INFO)) {
      Log.i(tag2, String.format("Status Code: %d", responseCode));
    }
    LogUtils.debug(
        "CctTransportBackend",
        "Content-Type: %s",
        httpURLConnection.getHeaderField("Content-Type"));
    LogUtils.debug(
        "CctTransportBackend",
        "Content-Encoding: %s",
        httpURLConnection.getHeaderField("Content-Encoding"));

    // Example: a 307 whose Location is a URL returns (307, that URL, 0).
    if (responseCode == 302
        || responseCode == 301
        || responseCode == 307) {
      String headerField = httpURLConnection.getHeaderField("Location");
      return new BackendResponse(
          responseCode, new URL(headerField), 0L);
    }

    // Any other code that is not 200, such as 404 or 503, is returned with no URL and zero wait.
    if (responseCode != 200) {
      return new BackendResponse(responseCode, null, 0L);
    }

    // The body is decompressed only when the server labels it gzip.
    try (InputStream inputStream = httpURLConnection.getInputStream();
        InputStream stream =
            "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                ? new GZIPInputStream(inputStream)
                : inputStream) {
      // Only waitMillis is kept from the parsed response.
      long waitMillis =
          LogResponse.fromJson(
              new BufferedReader(
                  new InputStreamReader(stream))).waitMillis;
      return new BackendResponse(responseCode, null, waitMillis);
    }
  }

  @Override
  public void onComplete(final TaskHandle task) {
    // Kinds 7, 8 and 9 act the same whether the task succeeded or failed.
    switch (kind) {
      case 7: {
        Intent intent = (Intent) target;
        WakeIntents.complete(intent);
        return;
      }

      case 8: {
        PendingWork pendingWork = (PendingWork) target;
        // Completes the pending work with a null result.
        pendingWork.completion.setResult(null);
        return;
      }

      case 9: {
        var scheduledTask = (ScheduledFuture) target;
        // false lets a task that is already running finish instead of interrupting it.
        scheduledTask.cancel(false);
        return;
      }

      case 10: {
        PigeonReply reply = (PigeonReply) target;
        // In kind 10, every reply.kind sends null as the result in slot 0, followed by any values
        // stored earlier.
        if (task.isSuccessful()) {
          switch (reply.kind) {
            case 0: {
              ArrayList list = reply.values;
              // Inserting at index 0 moves any values already in the list one place right and
              // changes reply.values itself.
              list.add(0, null);
              reply.callback.reply(list);
              break;
            }

            case 1: {
              ArrayList list = reply.values;
              list.add(0, null);
              reply.callback.reply(list);
              break;
            }

            default: {
              ArrayList list = reply.values;
              list.add(0, null);
              reply.callback.reply(list);
              break;
            }
          }
        } else {
          reply.fail(task.getError());
        }
        return;
      }

      default: {
        // Here the task result is cast by reply.kind: 3 to OptionsData, 4 to List and anything
        // else to AppData; a result of another type throws ClassCastException.
        PigeonReply reply = (PigeonReply) target;
        if (task.isSuccessful()) {
          Object value = task.getResult();
          switch (reply.kind) {
            case 3: {
              OptionsData options = (OptionsData) value;
              ArrayList arrayList = reply.values;
              arrayList.add(0, options);
              reply.callback.reply(arrayList);
              break;
            }
            case 4: {
              List list = (List) value;
              ArrayList arrayList = reply.values;
              arrayList.add(0, list);
              reply.callback.reply(arrayList);
              break;
            }
            default: {
              AppData appData = (AppData) value;
              ArrayList arrayList = reply.values;
              arrayList.add(0, appData);
              reply.callback.reply(arrayList);
              break;
            }
          }
        } else {
          // Failures in kind 10 and in this branch both go through reply.fail with the task's
          // error.
          reply.fail(task.getError());
        }
        return;
      }
    }
  }

  @Override
  public Object create(InstanceSource source) {
    // Ignores source and returns the same target on every call.
    return this.target;
  }

  @Override
  public void onReply(final Object message) {
    // target is another PluginDispatcher, whose own target receives the key-event result.
    PluginDispatcher dispatcher = (PluginDispatcher) target;

    // A null message, or JSON without a readable boolean "handled", counts as not handled.
    boolean wasHandledByEngine = false;

    if (message != null) {
      try {
        wasHandledByEngine = ((JSONObject) message).getBoolean("handled");
      } catch (JSONException e) {
        Log.e(
            "KeyEventChannel",
            "Unable to unpack JSON message: " + e);
      }
    }

    ((KeyEventCallback) dispatcher.target).onKeyEventHandled(wasHandledByEngine);
  }

  @Override
  public boolean matches(final View view) {
    // Returns true at the first class the view is an instance of; an empty array gives false.
    Class[] clsArr = (Class[]) this.target;
    for (Class cls : clsArr) {
      if (cls.isInstance(view)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Object run() {
    // Kind 4 clears dropped-event records and stores the metrics upload time; any other kind
    // schedules pending transport targets again.
    switch (this.kind) {
      case 4: {
        EventStore store = (EventStore) ((UploadTask) target).store;
        SQLiteDatabase database = store.getDatabase();
        // Both statements commit together; if setTransactionSuccessful is not reached,
        // endTransaction in the finally block rolls them back.
        database.beginTransaction();
        try {
          database.compileStatement("DELETE FROM log_event_dropped").execute();
          // The store clock's current value is written into the SQL text as
          // last_metrics_upload_ms.
          database.compileStatement(
              "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now())
              .execute();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }

      default: {
        WorkInitializer initializer = (WorkInitializer) target;
        // Each target returned by the store's transaction is scheduled with the arguments 1 and
        // false.
        for (TransportTarget transportTarget :
            (Iterable<TransportTarget>) ((EventStore) initializer.store).inTransaction(new r_2(22))) {
          ((BackendRequest) initializer.scheduler).schedule(transportTarget, 1, false);
        }
        return null;
      }
    }
  }
}
