// Stand-in for a messaging library's auto-init listener: its settings.
package core;

import support.AutoInitSettings;

public final class AutoInitHandler {
    public final AutoInitSettings settings;

    public AutoInitHandler(AutoInitSettings settings) {
        this.settings = settings;
    }
}
