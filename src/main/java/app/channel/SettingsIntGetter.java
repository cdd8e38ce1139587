/*
 * Reads one integer from Android system settings for MainActivity, delayed until get is called, so
 * the read can be handed around as a Supplier. mode picks the Secure table (0) or the Global table
 * (any other value).
 */
package app.channel;

import android.provider.Settings;

import com.mxtvplayer.player.MainActivity;

import app.functions.Supplier;

public final class SettingsIntGetter implements Supplier {

  public final int mode;
  public final MainActivity activity;
  public final String settingName;

  public SettingsIntGetter(
    final MainActivity activity,
    final String settingName,
    final int mode
  ) {
    this.mode = mode;
    this.activity = activity;
    this.settingName = settingName;
  }

  @Override
  public final Object get() {
    // The fields are copied to locals first; the result is boxed to an Integer, since get returns
    // Object.
    int n = mode;
    String name = settingName;
    MainActivity mainActivity = activity;
    switch (n) {
      case 0: {
        // -1 when the secure setting is missing
        return Settings.Secure.getInt(
            mainActivity.getContentResolver(),
            name,
            -1
          );
      }

      default: {
        // -1 when the global setting is missing
        return Settings.Global.getInt(
          mainActivity.getContentResolver(),
          name,
          -1
        );
      }
    }
  }
}
