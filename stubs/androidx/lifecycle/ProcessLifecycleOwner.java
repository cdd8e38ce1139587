// Stand-in for lifecycle-process's ProcessLifecycleOwner: counters of started and resumed activities, and the registry it moves.
package androidx.lifecycle;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
