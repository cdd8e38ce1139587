/*
 * Sets up the native end of the app's channels once the engine is configured. The platform and pip
 * channels each get a NativeCallHandler, with modes 0 and 1, and a view factory is registered
 * under "mxtv/superficie". A receiver for this package's INSTALL_RESULT action stays registered
 * until onDestroy. Static helpers hash bytes and read integer settings, and the instance methods
 * open settings screens and report whether installs from unknown sources are allowed.
 */
package com.mxtvplayer.player;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.channel.HexFormatter;
import app.channel.InstallStatusReceiver;
import app.channel.PlatformApis;
import app.channel.SettingsIntGetter;
import app.channel.SurfaceFactory;
import bridge.NativeCallHandler;
import channel.ChannelClient;
import collect.ArrayUtils;
import engine.EngineMessenger;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    /**
     * Holds the platform channel built in configureFlutterEngine; it stays null until that runs.
     */
    public ChannelClient methodChannel;
    private InstallStatusReceiver installStatusReceiver;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The base engine setup runs before any channel is bound to the engine's messenger.
        super.configureFlutterEngine(flutterEngine);
        EngineMessenger messenger = flutterEngine.getMessenger();
        methodChannel = new ChannelClient(messenger, "mxtv/plataforma", 1);
        methodChannel.setHandler(new NativeCallHandler(this, 0));
        new ChannelClient(messenger, "mxtv/pip", 1).setHandler(new NativeCallHandler(this, 1));
        flutterEngine.getPlatformViewRegistry().registerViewFactory("mxtv/superficie", new SurfaceFactory(messenger));

        installStatusReceiver = new InstallStatusReceiver(this, 0);
        IntentFilter filter = new IntentFilter(getPackageName() + ".INSTALL_RESULT");
        // On API 33 and above, registration goes through the not-exported helper; older versions
        // use plain registerReceiver.
        if (Build.VERSION.SDK_INT >= 33) {
            PlatformApis.registerNotExportedReceiver(this, installStatusReceiver, filter);
        } else {
            registerReceiver(installStatusReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check skips unregistering when configureFlutterEngine never registered the
        // receiver, and clearing the field stops a second unregister call.
        if (installStatusReceiver != null) {
            unregisterReceiver(installStatusReceiver);
            installStatusReceiver = null;
        }
        super.onDestroy();
    }

    /** SHA-256 of the bytes as lowercase hex. */
    public static String signatureHash(byte[] bytes) throws NoSuchAlgorithmException {
        return ArrayUtils.joinToString(MessageDigest.getInstance("SHA-256").digest(bytes), new HexFormatter(0));
    }

    /** The secure setting, else the global one; -1 where neither holds a number. */
    public static int readSetting(MainActivity activity, String name) {
        // Mode 0 reads the secure table and mode 1 the global one. For example, if secure gives -1
        // and global gives 1, the result is 1; if both give -1, the result is -1.
        int secure = (Integer) new SettingsIntGetter(activity, name, 0).get();
        return secure != -1 ? secure : (Integer) new SettingsIntGetter(activity, name, 1).get();
    }

    /** "instalar" opens the unknown-sources screen for this app, anything else the system settings. */
    public boolean openSettings(String objetivo) {
        Intent intent;
        if ("instalar".equals(objetivo)) {
            // From API 26 this opens this app's own unknown-sources screen through a package: URI;
            // older versions open the security settings.
            intent = Build.VERSION.SDK_INT >= 26
                    ? new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()))
                    : new Intent(Settings.ACTION_SECURITY_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        // If startActivity throws, for example because no activity handles the intent, the method
        // answers false and does not throw.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean canInstallPackages() {
        // Below API 26 the answer is true only when the setting equals 1, so an unset setting,
        // read as -1, gives false.
        return Build.VERSION.SDK_INT >= 26
                ? getPackageManager().canRequestPackageInstalls()
                : readSetting(this, "install_non_market_apps") == 1;
    }
}
