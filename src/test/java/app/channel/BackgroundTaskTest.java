/*
 * Tests BackgroundTask, which is built from a case number or from a specific argument type and
 * runs one job on the object it wraps. Each test runs a task once and checks the effect on that
 * object. Cases 1 to 9 cover lifecycle events, token sync, turning a value off, posting a font
 * prefetch, storing a queue, ending a slow intent and running a channel task. Case 9 loads an
 * emoji font through FontRequestWorker and reports through a Recorder.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import callbacks.LoadCallback;
import calls.MethodCall;
import channel.ChannelTask;
import core.AutoInitHandler;
import core.FontMetadataStore;
import core.ServiceIntentRequest;
import emoji.FontRequestWorker;
import events.BusEvent;
import fonts.FontInfo;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.platform.s_2;
import prefs.PendingPrefsWrite;
import scheduling.TaskRunner;
import support.AutoInitSettings;
import support.InitTask;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    @Test
    public void case1SendsPauseThenStopWhenNothingIsResumedOrStarted() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        List<Lifecycle.Event> events = new ArrayList<>();
        owner.registry.addObserver((LifecycleEventObserver) (source, event) -> events.add(event));
        // With one resumed counter nothing is sent; at 0 the task sends pause and then stop,
        // leaving the state at CREATED and stopSent true.
        owner.resumedCounter = 1;
        new BackgroundTask(1, owner).run();
        assertTrue(events.isEmpty());

        owner.resumedCounter = 0;
        new BackgroundTask(1, owner).run();
        assertEquals(Arrays.asList(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), events);
        assertEquals(Lifecycle.State.CREATED, owner.registry.getCurrentState());
        assertTrue(owner.stopSent);
    }

    @Test
    public void case2StartsTokenSyncOnlyWhenAutoInitIsEnabled() {
        FirebaseMessaging messaging = new FirebaseMessaging();
        // Both tasks share one FirebaseMessaging, so the count shows that the disabled setting
        // starts no sync and the enabled one starts exactly one.
        new BackgroundTask(new AbstractMap.SimpleEntry<>(new AutoInitHandler(new AutoInitSettings(messaging, false)), null), new BusEvent()).run();
        assertEquals(0, messaging.tokenSyncsStarted);
        new BackgroundTask(new AbstractMap.SimpleEntry<>(new AutoInitHandler(new AutoInitSettings(messaging, true)), null), new BusEvent()).run();
        assertEquals(1, messaging.tokenSyncsStarted);
    }

    @Test
    public void case3TurnsThePlatformViewsFlagOff() {
        // The test only checks that case 3 leaves the value false.
        s_2 platformViews = new s_2();
        new BackgroundTask(3, platformViews).run();
        assertEquals(Boolean.FALSE, platformViews.value);
    }

    @Test
    public void case4PostsCase5WhichPrefetchesTheFontManager() {
        List<Runnable> posted = new ArrayList<>();
        FlutterJNI jni = new FlutterJNI();
        // The TaskRunner adds posted runnables to a list without running them, so the test sees
        // that case 4 posts exactly one job and that the prefetch happens only when that job runs.
        new BackgroundTask(4, new InitTask(new TaskRunner(posted::add), new FlutterLoader(jni))).run();
        assertEquals(1, posted.size());
        assertFalse(jni.defaultFontManagerPrefetched);
        posted.get(0).run();
        assertTrue(jni.defaultFontManagerPrefetched);
    }

    @Test
    public void case6StoresTheQueueWithSeparators() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("queue", Context.MODE_PRIVATE);
        PendingPrefsWrite write = new PendingPrefsWrite(preferences, "topics", ",");
        // Every item is followed by the separator: an empty queue stores "" and the queue a, b
        // stores "a,b,".
        new BackgroundTask(6, write).run();
        assertEquals("", preferences.getString("topics", null));
        write.queue.addAll(Arrays.asList("a", "b"));
        new BackgroundTask(6, write).run();
        assertEquals("a,b,", preferences.getString("topics", null));
    }

    @Test
    public void case7LogsTheTimeoutAndCompletesTheRequest() {
        ServiceIntentRequest request = new ServiceIntentRequest(new Intent("app.SLOW"));
        // Case 7 completes the request's future and logs a timeout that names the intent's action
        // under the FirebaseMessaging tag.
        new BackgroundTask(7, request).run();
        assertTrue(request.completion.isDone());
        assertEquals("Service took too long to process intent: app.SLOW finishing.",
                ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
    }

    @Test
    public void case8ExecutesTheChannelTask() {
        List<Object> handled = new ArrayList<>();
        // The handler records the method name, which shows that case 8 passes the wrapped call to
        // it.
        new BackgroundTask(8, new ChannelTask((call, result) -> handled.add(call.method), new MethodCall("ping", null), null)).run();
        assertEquals(Collections.singletonList("ping"), handled);
    }

    /** Records what the emoji loader reports. */
    private static final class Recorder implements LoadCallback {
        final List<Object> reports = new ArrayList<>();

        @Override
        public void onLoaded(FontMetadataStore metadata) {
            reports.add(metadata);
        }

        @Override
        public void onFailed(Throwable error) {
            reports.add(error.getMessage());
        }
    }

    private static FontRequestWorker worker(FontInfo font, Recorder recorder) {
        return new FontRequestWorker(RuntimeEnvironment.getApplication(), () -> font, recorder);
    }

    @Test
    public void emojiFontWithoutCallbackIsNotFetched() {
        List<String> fetched = new ArrayList<>();
        // With a null callback, the supplier that would fetch the font is never invoked, so the
        // list stays empty.
        FontRequestWorker worker = new FontRequestWorker(RuntimeEnvironment.getApplication(), () -> {
            fetched.add("fetch");
            return null;
        }, null);
        new BackgroundTask(9, worker).run();
        assertTrue(fetched.isEmpty());
    }

    @Test
    public void emojiFontFailuresAreReportedOnce() {
        Recorder badCode = new Recorder();
        // A status of 5 is reported as "fetchFonts result is not OK. (5)", and the worker then
        // clears its callback. A status of 0 with a missing file is reported as "Unable to open
        // file."
        FontRequestWorker worker = worker(new FontInfo(Uri.fromFile(new File("/no/font.ttf")), 5), badCode);
        new BackgroundTask(9, worker).run();
        assertEquals(Collections.singletonList("fetchFonts result is not OK. (5)"), badCode.reports);
        assertNull(worker.callback);

        Recorder missing = new Recorder();
        new BackgroundTask(9, worker(new FontInfo(Uri.fromFile(new File("/no/font.ttf")), 0), missing)).run();
        assertEquals(Collections.singletonList("Unable to open file."), missing.reports);
    }

    @Test
    public void emojiFontIsLoadedWithItsMetadata() throws Exception {
        File font = File.createTempFile("emoji", ".ttf");
        // The font file is six bytes, and the test expects a metadata ByteBuffer of capacity 6,
        // equal to the file length, together with a typeface.
        Files.write(font.toPath(), new byte[] {0, 1, 0, 0, 0, 4});
        Recorder loaded = new Recorder();
        FontRequestWorker worker = worker(new FontInfo(Uri.fromFile(font), 0), loaded);
        new BackgroundTask(9, worker).run();

        assertEquals(1, loaded.reports.size());
        FontMetadataStore metadata = (FontMetadataStore) loaded.reports.get(0);
        assertNotNull(metadata.typeface);
        assertEquals(6, ((ByteBuffer) metadata.metadata).capacity());
        assertNull(worker.callback);
    }
}
