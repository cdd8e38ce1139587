// Stand-in for a Pigeon plug-in host: its instances by name.
package app.pigeon;

import java.util.HashMap;

public final class PluginHost {
    public static final HashMap instances = new HashMap();

    private PluginHost() {
    }
}
