/*
 * A process-wide cache of UploadTarget objects, one for each token and task-id pair, created on
 * first request and shared by later callers. A nested holder creates the single instance during
 * its static initialization.
 */
package com.aliyun.emas.apm.remote.log;

import androidx.camera.core.impl.utils.O8u3007oO8u300788;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeyedCache {
    private final AtomicBoolean initialized;
    private final ConcurrentHashMap cache;

    public UploadTarget getOrCreate(String token, String taskId) {
        // The key is built by O8u3007oO8u300788.I1I from token, "_--_" and taskId.
        String identifier = O8u3007oO8u300788.I1I(token, "_--_", taskId);
        UploadTarget target = (UploadTarget) this.cache.get(identifier);
        // Double-checked creation: a lock-free read first, then a re-read under the instance lock,
        // so concurrent callers with the same pair get one shared target.
        if (target == null) {
            synchronized (this) {
                target = (UploadTarget) this.cache.get(identifier);
                if (target == null) {
                    target = new UploadTarget(token, taskId);
                    this.cache.put(identifier, target);
                }
            }
        }
        return target;
    }

    public static KeyedCache getInstance()
    {
        return CacheHolder.getInstance();
    }

    private KeyedCache() {
        this.initialized = new AtomicBoolean(false);
        this.cache = new ConcurrentHashMap();
    }

    public abstract static class CacheHolder {
        private static KeyedCache instance;
        public static KeyedCache getInstance() {
            return instance;
        }
        static {
            // Runs during class initialization, which the JVM serializes, so getInstance never
            // returns null.
            instance = new KeyedCache();
        }
    }
}
