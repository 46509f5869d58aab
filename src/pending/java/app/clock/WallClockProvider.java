/*
 * Factory returning a new WallClock on each get call, with ClockHolder keeping one shared
 * provider.
 */
package app.clock;

import factory.InstanceFactory;

public final class WallClockProvider implements InstanceFactory<Clock> {
    @Override public Clock get() {
        return new WallClock();
    }

    public static final class ClockHolder {
        public static final WallClockProvider INSTANCE = new WallClockProvider();
    }
}
