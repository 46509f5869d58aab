/*
 * Named message carrying a params map; extras and attributes stay null until assigned, and
 * toString returns only the name.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

public final class Message {
    public HashMap extras;
    public HashMap attributes;
    public final String name;
    public Map<String, Object> params;

    public Message(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }

    @Override
    public final String toString() {
        return name;
    }
}
