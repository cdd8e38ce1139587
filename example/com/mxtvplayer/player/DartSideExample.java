/*
 * Runs MainActivity under Robolectric and acts as the Dart side of its channels. Every call goes
 * out through the engine messenger's callPlatform, and an anonymous MethodResult prints a success,
 * an error or a not-implemented answer. Dart handlers set on the platform channel and on the
 * surface channel print each call the app sends back. The run goes through the platform methods,
 * then two installs, one of a missing file and one of a real temporary file, followed by a faked
 * install-result broadcast. It ends with the pip channel and with a surface view that is created,
 * resized, captured twice and disposed.
 */
package com.mxtvplayer.player;

import static com.mxtvplayer.player.DartSide.args;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSurfaceView;

import calls.MethodCall;
import engine.EngineMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import results.MethodResult;

/**
 * Starts MainActivity under Robolectric and plays the Dart side: calls the channel methods and
 * prints each reply, and prints the calls that the app makes to the Dart side.
 * Run: mvn -B -q test -Dtest=DartSideExample
 */
@RunWith(RobolectricTestRunner.class)
public class DartSideExample {
    /**
     * Set in run before the first call; call reads it, so call fails if run has not set it yet.
     */
    private EngineMessenger messenger;

    private void call(String channel, String method, Object arguments) {
        messenger.callPlatform(channel, new MethodCall(method, arguments), new MethodResult() {
            @Override
            public void success(Object result) {
                System.out.println(channel + " " + method + " " + arguments + " -> " + show(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println(channel + " " + method + " -> error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println(channel + " " + method + " -> not implemented");
            }
        });
        // Drains the main looper so that a reply the handler queued there is printed before the
        // next call starts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String show(Object value) {
        if (value instanceof Map) {
            // Copies into a LinkedHashMap, which keeps the source map's order and leaves the reply
            // itself unchanged.
            Map<Object, Object> shown = new LinkedHashMap<>((Map<?, ?>) value);
            // Byte arrays are shown by their size, so a value of byte[16] prints as "16 bytes" in
            // place of an array reference.
            shown.replaceAll((key, item) -> item instanceof byte[] ? ((byte[]) item).length + " bytes" : item);
            return shown.toString();
        }
        return String.valueOf(value);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().getMessenger();
        // Set before any calls so that calls the app makes to Dart during the run are printed too.
        for (String channel : Arrays.asList("mxtv/plataforma", "mxtv/superficie/1")) {
            messenger.setDartHandler(channel, (call, result) ->
                    System.out.println("Dart side got " + channel + " " + call.method + " " + call.arguments));
        }

        String main = "mxtv/plataforma";
        call(main, "integridad", null);
        call(main, "hwDecoders", null);
        call(main, "getSignals", null);
        call(main, "canInstall", null);
        call(main, "estadoFireOs", null);
        call(main, "abrirAjuste", args("objetivo", "instalar"));
        call(main, "openInstallSettings", null);
        call(main, "cierresPrevios", args("desde", 0));
        call(main, "playIntegridad", args("nonce", "abc123"));
        call(main, "installApk", args("path", "/no/such.apk"));
        // The first install names a path that does not exist; this one writes a real 4096-byte
        // file so that the install can go further.
        File apk = File.createTempFile("example", ".apk");
        Files.write(apk.toPath(), new byte[4096]);
        call(main, "installApk", args("path", apk.getPath()));
        // Sends the same action MainActivity registers its InstallStatusReceiver for, with a
        // success status and message.
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".INSTALL_RESULT")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "installed"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A method name that is not in the list shows how the handler answers an unknown method.
        call(main, "otro", null);
        call("mxtv/pip", "soportado", null);
        call("mxtv/pip", "entrar", args("ancho", 1920, "alto", 1080));

        PlatformViewRegistry registry = activity.getFlutterEngine().getPlatformViewRegistry();
        // View id 1 matches the suffix of the "mxtv/superficie/1" channel used for the handler
        // above and for the capture calls below.
        SurfaceView view = (SurfaceView) registry.create("mxtv/superficie", 1, null).getView();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        // Calls surfaceCreated on every callback the view registered, then reports a 1280x720
        // RGBA_8888 size change.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1280, 720);
        call("mxtv/superficie/1", "capturar", args("ancho", 16, "alto", 9));
        // A width of 0 shows how capture answers a zero-sized request.
        call("mxtv/superficie/1", "capturar", args("ancho", 0, "alto", 9));
        registry.dispose(1);
        // Runs the tasks that are due within five seconds after disposal.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
