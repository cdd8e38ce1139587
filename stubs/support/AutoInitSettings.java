// Stand-in for a messaging library's auto-init settings: whether auto-init is on, and the messaging object it starts.
package support;

public final class AutoInitSettings {
    public final Object messaging;
    private final boolean enabled;

    public AutoInitSettings(Object messaging, boolean enabled) {
        this.messaging = messaging;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
