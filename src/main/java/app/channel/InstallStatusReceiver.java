/*
 * A broadcast receiver with two modes chosen at construction. In mode 0 it handles package
 * installer results for MainActivity: it opens the confirmation screen the installer asks for, or
 * sends the final status and message to the Flutter side over the activity's method channel. In
 * any other mode it closes a WebViewActivity when it gets the "close action" broadcast.
 */
package app.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.mxtvplayer.player.MainActivity;

import io.flutter.plugins.urllauncher.WebViewActivity;

import collect.MapUtils;
import channel.ChannelClient;
import tuples.Field;

public final class InstallStatusReceiver extends BroadcastReceiver {

  public final int kind;
  /**
   * Its runtime type must match kind, since onReceive casts it to MainActivity or WebViewActivity.
   */
  public final Activity activity;

  /**
   * kind selects the behaviour. 0 reports install status and needs a MainActivity; any other
   * value closes a WebViewActivity.
   */
  public InstallStatusReceiver(Activity activity, final int kind) {
    super();
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void onReceive(
    final Context context, final Intent intent) {
    switch (kind) {
      case 0: {
        MainActivity mainActivity = (MainActivity) activity;

        // A missing status defaults to failure, so it is reported rather than treated as a
        // confirmation request.
        var status = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
          // the installer needs the user's confirmation; open the activity it supplies.
          var confirmIntent = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
          try {
            if (confirmIntent != null) {
              // A receiver has no task of its own, so a new task is needed to start the
              // installer's activity from here.
              confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              mainActivity.startActivity(confirmIntent);
            }
          } catch (Exception ignored) { }
        } else {
          ChannelClient channel = mainActivity.methodChannel;
          // While the method channel is not yet set, the status is dropped without a report.
          if (channel != null) {
            String message = intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
            // The map holds the installer status code under "estado" and the message under
            // "mensaje", with a null message sent as an empty string; a null result argument means
            // no reply is expected.
            channel.invokeMethod(
                "instalacionEstado",
                MapUtils.mapOf(
                    new Field("estado", status),
                    new Field(
                        "mensaje",
                        message == null ? "" : message)
                    ),
                null
              );
          }
        }
        return;
      }

      default: {
        // Broadcasts with any other action are ignored.
        if ("close action".equals(intent.getAction())) {
          WebViewActivity webViewActivity = (WebViewActivity) activity;
          webViewActivity.finish();
        }
        return;
      }
    }
  }
}
