// Stand-in for url_launcher's WebViewActivity: no web page is shown; it closes when the plug-in's "close action" broadcast arrives.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import app.channel.InstallStatusReceiver;

public class WebViewActivity extends Activity {
    private InstallStatusReceiver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike url_launcher's activity, this stub shows no WebView or URL; it only waits for the
        // close broadcast.
        closeReceiver = new InstallStatusReceiver(this, 1);
        IntentFilter filter = new IntentFilter("close action");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
