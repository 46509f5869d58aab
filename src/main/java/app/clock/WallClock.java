package app.clock;

public final class WallClock implements Clock {

    /**
     * Current time since January 1, 1970 GMT.
     */
    @Override public long getTime() {
        // Can jump backwards or forwards when the system time is changed.
        return System.currentTimeMillis();
    }
}
