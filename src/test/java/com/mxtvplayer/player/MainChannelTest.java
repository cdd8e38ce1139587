/*
 * Robolectric tests of the activity's main and picture-in-picture method channels, called through
 * the DartSide helper as Dart code would call them. Each test gets a fresh RecordingActivity from
 * start(), sets up the shadowed system state (package manager, Build fields, settings, codec list,
 * exit records) and checks the map, list or flag the channel answers. Calls made through reply()
 * must be answered before they return. The asynchronous integrity request and the not-implemented
 * cases use dart.call instead and inspect the Reply themselves.
 */
package com.mxtvplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.provider.Settings;
import android.util.Rational;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;

import adapters.ListenerAdapter;
import bridge.IntegritySuccessListener;
import integrity.TokenResponse;

@RunWith(RobolectricTestRunner.class)
public class MainChannelTest {
    private static final String MAIN = "mxtv/plataforma";
    private static final String PIP = "mxtv/pip";

    /** Keeps the params that the PiP channel hands to the system. */
    public static class RecordingActivity extends MainActivity {
        /**
         * Last params given to enterPictureInPictureMode. It is null until the PiP channel enters
         * the mode, and each later entry overwrites it.
         */
        PictureInPictureParams params;

        @Override
        public boolean enterPictureInPictureMode(PictureInPictureParams params) {
            this.params = params;
            return super.enterPictureInPictureMode(params);
        }
    }

    private RecordingActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        dart = new DartSide(activity);
    }

    private Object reply(String channel, String method, Object arguments) {
        DartSide.Reply reply = dart.call(channel, method, arguments);
        // Fails for a method that answers only after the looper runs, or never answers; the
        // message names the method.
        assertTrue(method + " answered", reply.answered);
        return reply.value;
    }

    private Map integrity() {
        return (Map) reply(MAIN, "integridad", null);
    }

    @Test
    public void integridadReportsPackageSignatureAndInstaller() throws Exception {
        // Edits the package info the shadow package manager serves for this app, so the channel
        // reads these values instead of Robolectric's defaults.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.setLongVersionCode(42);
        info.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        // Signature parses its string as hex digits, so the digest below is taken over the decoded
        // bytes, not over the six characters.
        shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature("616263")});
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), "com.android.vending", "com.android.shell");
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        Map result = integrity();
        assertEquals(activity.getPackageName(), result.get("package"));
        // A Long: an Integer 42 would not be equal, so the version code must come back as a 64-bit
        // value.
        assertEquals(42L, result.get("versionCode"));
        // SHA-256 of "abc"
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", result.get("signature"));
        assertEquals("com.android.vending", result.get("installer"));
        assertEquals("com.android.shell", result.get("installing"));
        assertEquals(true, result.get("debuggable"));
        assertEquals(false, result.get("emulator"));
    }

    @Test
    public void emulatorAndRootChecks() {
        assertEquals(false, integrity().get("rooted"));
        // A tag list containing test-keys marks the build as rooted; the default tags gave false
        // just above.
        ShadowBuild.setTags("release-keys,test-keys");
        assertEquals(true, integrity().get("rooted"));

        // Each row puts one emulator marker into one field, in the order fingerprint, hardware,
        // model, product, and keeps the other three ordinary, so each check is shown to fire
        // alone.
        String[][] emulators = {
            {"generic/sdk/x86", "robolectric", "robolectric", "robolectric"},
            {"acme/vbox86p", "robolectric", "robolectric", "robolectric"},
            {"robolectric", "ranchu", "robolectric", "robolectric"},
            {"robolectric", "robolectric", "Android SDK built for x86", "robolectric"},
            {"robolectric", "robolectric", "robolectric", "sdk_gphone64"},
        };
        for (String[] build : emulators) {
            ShadowBuild.setFingerprint(build[0]);
            ShadowBuild.setHardware(build[1]);
            ShadowBuild.setModel(build[2]);
            ShadowBuild.setProduct(build[3]);
            // All four fields are reset on every pass, so a marker never leaks into the next row.
            assertEquals(Arrays.toString(build), true, integrity().get("emulator"));
        }
        // Only the product now differs from the ordinary values: sdkphone must not match, while
        // sdk_gphone64 above did.
        ShadowBuild.setProduct("sdkphone");
        assertEquals(false, integrity().get("emulator"));
    }

    @Test
    public void hwDecodersListsHardwareVideoDecoderTypesOnce() {
        // Of these five codecs only one type is kept. The secure AVC decoder repeats a type
        // already listed, the HEVC entry is an encoder, the VP9 decoder is software and the AAC
        // decoder is audio.
        ShadowMediaCodecList.addCodec(codec("c2.vendor.avc.decoder", false, true, "video/avc"));
        ShadowMediaCodecList.addCodec(codec("c2.vendor.avc.decoder.secure", false, true, "video/avc"));
        ShadowMediaCodecList.addCodec(codec("c2.vendor.hevc.encoder", true, true, "video/hevc"));
        ShadowMediaCodecList.addCodec(codec("c2.android.vp9.decoder", false, false, "video/x-vnd.on2.vp9"));
        ShadowMediaCodecList.addCodec(codec("c2.vendor.aac.decoder", false, true, "audio/mp4a-latm"));

        assertEquals(Collections.singletonList("video/avc"), reply(MAIN, "hwDecoders", null));
    }

    private static MediaCodecInfo codec(String name, boolean encoder, boolean hardware, String mime) {
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(encoder);
        // The mime type chosen here is what the channel reports. Video capabilities also get a
        // 1920x1080 format and a flexible YUV colour format.
        if (mime.startsWith("video/")) {
            capabilities.setMediaFormat(MediaFormat.createVideoFormat(mime, 1920, 1080))
                    .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        } else {
            capabilities.setMediaFormat(MediaFormat.createAudioFormat(mime, 48000, 2));
        }
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setIsHardwareAccelerated(hardware).setCapabilities(capabilities.build()).build();
    }

    @Test
    public void getSignalsReportsDeviceIds() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        ShadowBuild.setManufacturer("Amazon");

        Map signals = (Map) reply(MAIN, "getSignals", null);
        assertEquals("a1b2", signals.get("androidId"));
        assertEquals("Amazon", signals.get("manufacturer"));
        assertTrue(signals.containsKey("drmId"));
        // Exactly nine entries, so adding or removing a signal means changing this count.
        assertEquals(9, signals.size());
    }

    @Test
    public void canInstallFollowsThePackageManager() {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, reply(MAIN, "canInstall", null));
        // The answer follows the change at once, so the setting is read on each call.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(false, reply(MAIN, "canInstall", null));
    }

    @Test
    public void estadoFireOsReadsSecureThenGlobalSettings() {
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("AFTMM");
        Map state = (Map) reply(MAIN, "estadoFireOs", null);
        assertEquals(true, state.get("fireOs"));
        assertEquals(false, state.get("desarrollador"));
        assertEquals("AFTMM", state.get("modelo"));

        // adb_enabled lives in Global alone: read there when Secure has none
        Settings.Global.putInt(activity.getContentResolver(), "adb_enabled", 1);
        state = (Map) reply(MAIN, "estadoFireOs", null);
        assertEquals(true, state.get("desarrollador"));
        // adb alone leaves the unknown-sources flag false; only install_non_market_apps in Secure
        // turns it on.
        assertEquals(false, state.get("sinMercado"));

        Settings.Secure.putInt(activity.getContentResolver(), "install_non_market_apps", 1);
        assertEquals(true, ((Map) reply(MAIN, "estadoFireOs", null)).get("sinMercado"));
    }

    @Test
    public void abrirAjusteOpensTheRequestedScreen() {
        assertEquals(true, reply(MAIN, "abrirAjuste", Collections.singletonMap("objetivo", "general")));
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // of the call just before it.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // no objetivo means "instalar"
        assertEquals(true, reply(MAIN, "abrirAjuste", null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        assertEquals("package:" + activity.getPackageName(), install.getDataString());

        assertEquals(true, reply(MAIN, "openInstallSettings", null));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());

        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, and the method answers false instead of failing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, reply(MAIN, "openInstallSettings", null));
    }

    @Test
    public void installApkCommitsASessionForAnExistingFileOnly() throws Exception {
        // Null arguments and a missing file both answer false, and neither opens an installer
        // session.
        assertEquals(false, reply(MAIN, "installApk", null));
        assertEquals(false, reply(MAIN, "installApk", Collections.singletonMap("path", "/no/such/file.apk")));
        assertTrue(activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());

        File apk = File.createTempFile("update", ".apk");
        // These zero bytes are not a real APK, yet the answer is true and one session exists, so
        // the content is not checked before the session is opened.
        Files.write(apk.toPath(), new byte[20000]);
        assertEquals(true, reply(MAIN, "installApk", Collections.singletonMap("path", apk.getPath())));
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void cierresPreviosKeepsCrashesAfterDesdeOldestFirst() {
        ShadowActivityManager activityManager = shadowOf((ActivityManager) activity.getSystemService(ActivityManager.class));
        // 20000 characters, more than the 18000 the reply keeps, so the ANR entry shows the trace
        // being cut.
        char[] longTrace = new char[20000];
        Arrays.fill(longTrace, 't');
        // Records go in out of time order; the reply lists them oldest first: 200, 250, 300.
        activityManager.addApplicationExitInfo(exit(300, ApplicationExitInfo.REASON_CRASH, "java crash").build());
        // The self exit at 400 is after desde but is not a crash, so both replies leave it out.
        activityManager.addApplicationExitInfo(exit(400, ApplicationExitInfo.REASON_EXIT_SELF, "exit").build());
        activityManager.addApplicationExitInfo(exit(200, ApplicationExitInfo.REASON_ANR, "anr")
                .setTraceInputStream(new ByteArrayInputStream(new String(longTrace).getBytes())).build());
        activityManager.addApplicationExitInfo(exit(250, ApplicationExitInfo.REASON_CRASH_NATIVE, "native").build());
        // The crash at 50 predates desde 100, so the first reply leaves it out and the second,
        // without desde, counts it.
        activityManager.addApplicationExitInfo(exit(50, ApplicationExitInfo.REASON_CRASH, "old").build());

        List crashes = (List) reply(MAIN, "cierresPrevios", Collections.singletonMap("desde", 100));
        assertEquals(3, crashes.size());
        Map anr = (Map) crashes.get(0);
        assertEquals(200L, anr.get("timestamp"));
        assertEquals("anr", anr.get("tipo"));
        assertEquals(18000, ((String) anr.get("traza")).length());
        // A native crash reports nativo, and with no trace stream given its traza is null.
        assertEquals("nativo", ((Map) crashes.get(1)).get("tipo"));
        assertNull(((Map) crashes.get(1)).get("traza"));
        assertEquals("java", ((Map) crashes.get(2)).get("tipo"));
        assertEquals("java crash", ((Map) crashes.get(2)).get("descripcion"));

        // without desde every crash counts
        assertEquals(4, ((List) reply(MAIN, "cierresPrevios", null)).size());
    }

    private ApplicationExitInfoBuilder exit(long timestamp, int reason, String description) {
        return ApplicationExitInfoBuilder.newBuilder().setProcessName(activity.getPackageName())
                .setTimestamp(timestamp).setReason(reason).setDescription(description);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertTrue(dart.call(MAIN, "noExiste", null).notImplemented);
        assertTrue(dart.call(PIP, "noExiste", null).notImplemented);
    }

    @Test
    public void playIntegridadAnswersNullWhenTheServiceRefuses() {
        // Empty or missing nonces are refused at once with null, which reply() confirms by
        // demanding an immediate answer.
        assertNull(reply(MAIN, "playIntegridad", Collections.singletonMap("nonce", "")));
        assertNull(reply(MAIN, "playIntegridad", null));

        DartSide.Reply reply = dart.call(MAIN, "playIntegridad", Collections.singletonMap("nonce", "n-1"));
        // A real nonce waits on the integrity service, whose answer comes from a main-looper task,
        // so nothing has arrived yet.
        assertFalse(reply.answered);
        ShadowLooper.idleMainLooper();
        assertTrue(reply.answered);
        assertNull(reply.value);

        // a token the service grants reaches the Dart side through the same adapter
        DartSide.Reply granted = new DartSide.Reply();
        // The service refuses in this test, so the success path is driven by handing a
        // TokenResponse straight to the adapter. The listener must put the bare token string into
        // the Reply.
        new ListenerAdapter(3, new IntegritySuccessListener(granted)).onSuccess(new TokenResponse("token-1"));
        assertEquals("token-1", granted.value);
    }

    @Test
    public void pipSoportadoFollowsTheSystemFeature() {
        // Without the PiP system feature, entrar refuses with false rather than trying to enter.
        assertEquals(false, reply(PIP, "soportado", null));
        assertEquals(false, reply(PIP, "entrar", null));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        assertEquals(true, reply(PIP, "soportado", null));
    }

    @Test
    public void pipEntrarClampsTheAspectRatio() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // Each row holds width, height and the expected ratio. No size or a zero side falls back
        // to 16:9. A width/height ratio of 10 is clamped to 2.39:1, and one of 0.1 to 1:2.39.
        // 1280x720 lies in range and passes as given. 2.39:1 and 1:2.39 are the widest and tallest
        // ratios Android accepts for PiP.
        Object[][] cases = {
            {null, null, new Rational(16, 9)},
            {1000, 100, new Rational(239, 100)},
            {100, 1000, new Rational(100, 239)},
            {1280, 720, new Rational(1280, 720)},
            {0, 720, new Rational(16, 9)},
        };
        for (Object[] c : cases) {
            assertEquals(true, reply(PIP, "entrar", DartSide.args("ancho", c[0], "alto", c[1])));
            assertEquals(c[2], activity.params.getAspectRatio());
        }
    }
}
