// Stand-in for Flutter's platform view interface (obfuscated name kept): a view the registry shows and later releases.
package io.flutter.plugin.platform;

import android.view.View;

public interface h_2 {
    View getView();

    void release();
}
