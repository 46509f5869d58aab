/*
 * Process-wide home for named setting services, created on first use.
 */
package app.crash.settings;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide registry of setting services.
 */
public final class SettingRegistry {
    /**
     * The JVM initializes INSTANCE only when Holder is first accessed, so one registry is created
     * lazily without explicit locking.
     */
    public static final class Holder {
        public static final SettingRegistry INSTANCE = new SettingRegistry();
    }

    public final ConcurrentHashMap<String, SettingService> services = new ConcurrentHashMap<String, SettingService>();
    public final AtomicBoolean initialized = new AtomicBoolean(false);


}
