/*
 * Checks the install flow under Robolectric. installApk on the platform channel leads to an
 * instalacionEstado call to Dart that carries a status and a message, and a later INSTALL_RESULT
 * broadcast is forwarded with its extras. A pending-user-action status starts the confirmation
 * intent and sends nothing to Dart. WebViewActivity finishes on its close broadcast and not on
 * other actions.
 */
package com.mxtvplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import calls.MethodCall;
import io.flutter.plugins.urllauncher.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class InstallStatusReceiverTest {
    @Test
    public void installStatusReachesTheDartSide() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity, "mxtv/plataforma");
        File apk = File.createTempFile("update", ".apk");
        // The 1024-byte file makes the path exist, so the install reaches the commit.
        Files.write(apk.toPath(), new byte[1024]);
        // Robolectric's installer answers the commit at once, with no extras: no status reads as
        // STATUS_FAILURE and no message as ""
        dart.call("mxtv/plataforma", "installApk", Collections.singletonMap("path", apk.getPath()));
        // Runs the queued broadcast delivery so that the receiver's call to Dart is recorded.
        ShadowLooper.idleMainLooper();
        assertEquals(1, dart.received.size());
        MethodCall call = dart.received.get(0);
        assertEquals("instalacionEstado", call.method);
        // Map equality ignores order, so the LinkedHashMap from args matches whatever map the app
        // sent.
        assertEquals(DartSide.args("estado", PackageInstaller.STATUS_FAILURE, "mensaje", ""), call.arguments);

        activity.sendBroadcast(new Intent(activity.getPackageName() + ".INSTALL_RESULT")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_STORAGE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no space"));
        ShadowLooper.idleMainLooper();
        assertEquals(DartSide.args("estado", PackageInstaller.STATUS_FAILURE_STORAGE, "mensaje", "no space"), dart.received.get(1).arguments);
    }

    @Test
    public void pendingUserActionStartsTheConfirmation() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide dart = new DartSide(activity, "mxtv/plataforma");
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".INSTALL_RESULT")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, confirm));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", started.getAction());
        // The intent is taken from the application's started activities and must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(dart.received.isEmpty());
    }

    @Test
    public void webViewClosesOnTheCloseActionOnly() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        WebViewActivity webView = controller.get();
        // An action other than "close action" must leave the activity open.
        webView.sendBroadcast(new Intent("another action"));
        ShadowLooper.idleMainLooper();
        assertFalse(webView.isFinishing());

        webView.sendBroadcast(new Intent("close action"));
        ShadowLooper.idleMainLooper();
        assertTrue(webView.isFinishing());
        // Destroying the controller ends the activity's lifecycle after the checks.
        controller.destroy();
    }
}
