/*
 * Named event with a fixed timestamp and an optional mutable property map.
 */
package app.event;

import java.util.Map;

public final class Event {
    public final String name;
    public final long timestamp;
    public Map<String, Object> properties;

    // 以当前时间作为时间戳
    public Event(String name, Map<String, Object> properties) {
        // Chains to the timestamp constructor with the current time; the other constructor leaves
        // properties null.
        this(name, System.currentTimeMillis());
        this.properties = properties;
    }

    public Event(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        return "Event{name='" + name + "', timestamp=" + timestamp + '}';
    }
}
