package tracker;

public final class TrackerManager implements TrackerProvider {
    /**
     * Created once during class initialization; the public constructor still allows further
     * instances.
     */
    public static final TrackerManager instance;

    static {
        instance = new TrackerManager();
    }

    public TrackerManager() {
        // A default no-op provider is created but not kept.
        new NoOpTracker();
    }

    public void setFactory(TrackerProvider factory) {
    }
}
