/*
 * Factory returning a new ElapsedRealtimeClock on each get call, with ClockHolder keeping one
 * shared provider.
 */
package app.clock;

import factory.InstanceFactory;

public final class ElapsedClockProvider implements InstanceFactory<Clock> {
    @Override public Clock get() {
        return new ElapsedRealtimeClock();
    }

    public static final class ClockHolder {
       public static final ElapsedClockProvider INSTANCE = new ElapsedClockProvider();
    }
}
