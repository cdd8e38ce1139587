// Stand-in for the holder of Google's integrity component: one component for the process.
package integrity;

import di.IntegrityComponent;

public final class IntegrityClientHolder {
    public static IntegrityComponent component;

    private IntegrityClientHolder() {
    }
}
