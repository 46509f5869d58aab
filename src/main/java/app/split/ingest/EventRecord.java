/*
 * Abstract event exposing an integer type and a long timestamp through getters.
 */
package app.split.ingest;

public abstract class EventRecord {
    public abstract int getEventType();

    public abstract long getEventTimestamp();
}
