// Stand-in for Flutter's platform view interface: a view the registry shows and later disposes.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
