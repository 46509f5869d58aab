// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.events.EventHandler): receives events of a subscribed type.
package com.aliyun.emas.apm.events;

public interface EventHandler {
    void handle(Event event);
}
