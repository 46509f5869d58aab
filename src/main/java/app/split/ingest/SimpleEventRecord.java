/*
 * Immutable value implementation of EventRecord whose equality and hash depend only on the event
 * type and timestamp.
 */
package app.split.ingest;

public final class SimpleEventRecord extends EventRecord {
    public final int eventType;
    public final long eventTimestamp;

    public SimpleEventRecord(int eventType, long eventTimestamp) {
        this.eventType = eventType;
        this.eventTimestamp = eventTimestamp;
    }

    @Override
    public final int getEventType() {
        return this.eventType;
    }

    @Override
    public final long getEventTimestamp() {
        return this.eventTimestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any EventRecord subclass with the same type and timestamp compares equal, so other
        // subclasses must hash the same way for hash collections to agree.
        if (o instanceof EventRecord) {
            EventRecord eventRecord = (EventRecord) o;
            if (eventRecord.getEventType() == this.eventType && eventRecord.getEventTimestamp() == this.eventTimestamp) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the type with the constant 1000003, then folds the timestamp's high and low halves
        // together; for example, timestamp 2^32 + 5 folds to 1 ^ 5 = 4.
        int i = (this.eventType ^ 1000003) * 1000003;
        long j = this.eventTimestamp;
        return i ^ ((int) ((j >>> 32) ^ j));
    }

    @Override
    public final String toString() {
        return "EventRecord{eventType=" + this.eventType + ", eventTimestamp=" + this.eventTimestamp + "}";
    }
}
