// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.components.b, an obfuscated helper of the SDK's event bus): delivers one event
// to one subscribed handler.
package com.aliyun.emas.apm.components;

import com.aliyun.emas.apm.events.Event;
import com.aliyun.emas.apm.events.EventHandler;

import java.util.Map;

public final class b {
    private b() {
    }

    /** The entry maps a handler to the executor it runs on; the handler gets the event. */
    public static void a(Map.Entry<?, ?> entry, Event event) {
        Object handler = entry.getKey();
        if (handler instanceof EventHandler) {
            ((EventHandler) handler).handle(event);
        }
    }
}
