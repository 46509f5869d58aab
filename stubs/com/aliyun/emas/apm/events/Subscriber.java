// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.events.Subscriber): subscribes handlers to event types.
package com.aliyun.emas.apm.events;

public interface Subscriber {
    void subscribe(Class<?> type, EventHandler handler);

    void unsubscribe(Class<?> type, EventHandler handler);
}
