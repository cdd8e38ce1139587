/*
 * Tests PluginDispatcher, whose behaviour depends on its case number and the object it wraps. The
 * send tests go through HttpBackend to a local HttpServer. That server gunzips and stores the
 * request body and the API key header in received, and chooses its answer by path: /ok returns a
 * gzipped JSON wait of 1500, /moved returns a 302, and anything else returns a 503. Other tests
 * cover onComplete for pigeon replies, wake intents, pending work and timeouts. They also cover
 * onReply for key events, matches and create, and run against an EventStore.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import app.backend.BackendRequest;
import app.backend.BackendResponse;
import app.backend.HttpBackend;
import app.eventstore.EventStore;
import app.jsonencoding.DataEncoder;
import app.jsonencoding.EncoderConfig;
import app.jsonencoding.ObjectEncoder;
import app.payload.BatchRequest;
import app.pigeon.OptionsData;
import app.pigeon.PigeonReply;
import app.scheduling.UploadTask;
import app.service.PendingWork;
import app.service.WakeIntents;
import app.service.WorkInitializer;
import app.tasks.TaskHandle;
import app.transport.TransportTarget;

@RunWith(RobolectricTestRunner.class)
public class PluginDispatcherTest {
    private HttpServer server;
    /**
     * Written by the server's handler and read by the test after send returns.
     */
    private final Map<String, String> received = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A body that cannot be gunzipped is stored as null.
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                received.put("body", new String(body.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                received.put("body", null);
            }
            received.put("apiKey", exchange.getRequestHeaders().getFirst("X-Goog-Api-Key"));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/ok")) {
                ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
                try (OutputStream out = new GZIPOutputStream(gzipped)) {
                    out.write("{\"nextRequestWaitMillis\": 1500}".getBytes(StandardCharsets.UTF_8));
                }
                // The gzip Content-Encoding header tells the client to unzip the answer, whose
                // length is sent up front.
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, gzipped.size());
                exchange.getResponseBody().write(gzipped.toByteArray());
            } else if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1/elsewhere");
                // A length of -1 sends no body, so the client sees only the status and the
                // Location header.
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(503, -1);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private BackendResponse send(String url, boolean withEncoder) throws Exception {
        Map<Class<?>, ObjectEncoder> encoders = new HashMap<>();
        if (withEncoder) {
            // Writes the batch's logRequests under "logRequest". When withEncoder is false,
            // BatchRequest has no encoder, and the failure test expects that send then reports
            // 400.
            encoders.put(BatchRequest.class, (value, writer) -> writer.add("logRequest", ((BatchRequest) value).logRequests));
        }
        EncoderConfig config = new EncoderConfig(encoders, new HashMap<>(), null, true);
        HttpBackend backend = new HttpBackend(new DataEncoder(config), 10000);
        BatchRequest batch = new BatchRequest(Arrays.asList("event-1", 2));
        // The dispatcher is built with case 0 for sending; the server records "key-1" from the
        // request's API key header.
        return new PluginDispatcher(0, backend).send(new BackendRequest(new URL(url), batch, "key-1"));
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void sendPostsGzippedJsonAndReadsTheWait() throws Exception {
        BackendResponse response = send(base() + "/ok", true);
        assertEquals(200, response.status);
        assertEquals(1500L, response.waitMillis);
        assertEquals("{\"logRequest\":[\"event-1\",2]}", received.get("body"));
        assertEquals("key-1", received.get("apiKey"));
    }

    @Test
    public void sendMapsRedirectsAndOtherStatuses() throws Exception {
        BackendResponse moved = send(base() + "/moved", true);
        assertEquals(302, moved.status);
        assertEquals(new URL("http://127.0.0.1/elsewhere"), moved.redirect);

        BackendResponse unavailable = send(base() + "/busy", true);
        assertEquals(503, unavailable.status);
        assertNull(unavailable.redirect);
        // A 503 carries no wait value, so waitMillis stays 0.
        assertEquals(0L, unavailable.waitMillis);
    }

    @Test
    public void sendMapsFailuresTo500And400() throws Exception {
        int closedPort;
        // Binding a socket and then closing it leaves a port with nothing listening, so the
        // connection fails and send reports 500.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(500, send("http://127.0.0.1:" + closedPort + "/ok", true).status);
        assertEquals(400, send(base() + "/ok", false).status);
    }

    @Test
    public void onCompleteAnswersThePigeonReply() {
        List<Object> replies = new ArrayList<>();
        TaskHandle options = new TaskHandle();
        OptionsData data = new OptionsData();
        options.setResult(data);
        // Case 0 puts the task's result in front of the list, giving [data, "tail"]. Case 10 on a
        // successful task replies [null]. A failed task gives [simple class name, message, null]
        // with either setup.
        new PluginDispatcher(0, new PigeonReply(3, new ArrayList<>(Collections.singletonList("tail")), replies::add)).onComplete(options);
        assertEquals(Arrays.asList(data, "tail"), replies.get(0));

        TaskHandle done = new TaskHandle();
        done.setResult("ignored");
        new PluginDispatcher(10, new PigeonReply(0, new ArrayList<>(), replies::add)).onComplete(done);
        assertEquals(Collections.singletonList(null), replies.get(1));

        TaskHandle failed = new TaskHandle();
        failed.setError(new IllegalStateException("no app"));
        new PluginDispatcher(10, new PigeonReply(0, new ArrayList<>(), replies::add)).onComplete(failed);
        new PluginDispatcher(0, new PigeonReply(4, new ArrayList<>(), replies::add)).onComplete(failed);
        assertEquals(Arrays.asList("IllegalStateException", "no app", null), replies.get(2));
        assertEquals(replies.get(2), replies.get(3));
    }

    @Test
    public void onCompleteFinishesWakeIntentsWorkAndTimeouts() {
        Context context = RuntimeEnvironment.getApplication();
        // Starting the intent acquires a wake lock; case 7's onComplete must release it.
        Intent intent = WakeIntents.start(context, new Intent("app.MESSAGE"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        new PluginDispatcher(7, intent).onComplete(new TaskHandle());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        PendingWork work = new PendingWork();
        new PluginDispatcher(8, work).onComplete(new TaskHandle());
        assertTrue(work.completion.isSuccessful());

        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // A delay of one hour keeps the future pending, so isCancelled can only be true if case 9
        // cancelled it.
        ScheduledFuture<?> timeout = scheduler.schedule(() -> { }, 1, TimeUnit.HOURS);
        new PluginDispatcher(9, timeout).onComplete(new TaskHandle());
        assertTrue(timeout.isCancelled());
        // Stops the executor's thread so that it does not outlive the test.
        scheduler.shutdownNow();
    }

    @Test
    public void onReplyTellsTheKeyCallbackWhetherTheKeyWasHandled() throws Exception {
        List<Boolean> handled = new ArrayList<>();
        // The outer dispatcher wraps an inner one that wraps the key callback. A reply with
        // handled true passes true; a null reply or a missing key passes false.
        PluginDispatcher reply = new PluginDispatcher(0, new PluginDispatcher(0, (app.embedding.KeyEventCallback) handled::add));
        reply.onReply(new JSONObject("{\"handled\": true}"));
        reply.onReply(null);
        reply.onReply(new JSONObject("{\"other\": 1}"));
        assertEquals(Arrays.asList(true, false, false), handled);
    }

    @Test
    public void matchesAndCreateUseTheTarget() {
        Context context = RuntimeEnvironment.getApplication();
        // matches tests the view against the listed classes: a Button counts because it extends
        // TextView, and a plain View does not.
        PluginDispatcher matcher = new PluginDispatcher(0, new Class[] {TextView.class});
        assertTrue(matcher.matches(new Button(context)));
        assertFalse(matcher.matches(new View(context)));
        Object target = new Object();
        // create returns the wrapped object whatever argument it gets.
        assertSame(target, new PluginDispatcher(0, target).create(null));
    }

    @Test
    public void runClearsDroppedEventsAndReschedulesTargets() {
        // The fixed clock of 777 makes the stored upload time predictable.
        EventStore store = new EventStore(RuntimeEnvironment.getApplication(), "events.db", () -> 777L);
        SQLiteDatabase database = store.getDatabase();
        database.execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[] {"src", 1, 3});
        database.execSQL("INSERT INTO transport_contexts VALUES (?, ?)", new Object[] {"cct", 1});
        database.execSQL("INSERT INTO transport_contexts VALUES (?, ?)", new Object[] {"fcm", 2});

        // Case 4 with an UploadTask empties log_event_dropped and records the clock value as the
        // last metrics upload.
        new PluginDispatcher(4, new UploadTask(store)).run();
        try (Cursor dropped = database.rawQuery("SELECT COUNT(*) FROM log_event_dropped", null);
             Cursor state = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null)) {
            dropped.moveToFirst();
            state.moveToFirst();
            assertEquals(0, dropped.getInt(0));
            assertEquals(777L, state.getLong(0));
        }

        // This BackendRequest serves as the scheduler: it records each transport target with its
        // attempt number in scheduled, and the test expects the order cct, fcm.
        BackendRequest scheduler = new BackendRequest(null, null, null);
        new PluginDispatcher(0, new WorkInitializer(store, scheduler)).run();
        List<String> names = new ArrayList<>();
        for (Map.Entry<TransportTarget, Integer> entry : scheduler.scheduled.entrySet()) {
            names.add(entry.getKey().backendName);
            assertEquals(1, (int) entry.getValue());
        }
        assertEquals(Arrays.asList("cct", "fcm"), names);
        store.close();
    }
}
