// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.events.Event): an event of a type, carrying a payload.
package com.aliyun.emas.apm.events;

public class Event {
    private final Class<?> type;
    private final Object payload;

    public Event(Class<?> type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<?> getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }
}
