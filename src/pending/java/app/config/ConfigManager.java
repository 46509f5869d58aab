/*
 * Holds the entries shared by fetch tasks in a concurrent map, plus a file cache and a loader
 * built from the same app id and secret. A static three-thread executor is provided for running
 * tasks. collectExpiredKeys decides which keys a fetch should request. ConfigFetchTask reads
 * client and context from here and merges its results into entries.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.cache.CacheEntry;
import app.setting.SettingFileCache;
import app.setting.SettingLoader;

public final class ConfigManager {
    /**
     * Three core and three maximum threads with an unbounded queue, so extra tasks wait in the
     * queue and no further threads are created.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    public final SettingFileCache cache;
    public final SettingLoader client;
    /**
     * Public and not set by the constructor; while it is null, fetch tasks skip both the network
     * call and the cache write.
     */
    public Context context;
    public final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

    public ConfigManager(String appId, String secret) {
        new HashSet<>();
        this.cache = new SettingFileCache(appId, secret);
        this.client = new SettingLoader(appId, secret);
    }

    public final HashSet collectExpiredKeys(String str) {
        HashSet hashSet = new HashSet();
        ConcurrentHashMap<String, CacheEntry> configMap = this.entries;

        // With an empty map, only the requested key is returned, and only if it is non-empty.
        if (configMap.isEmpty()) {
            if (!TextUtils.isEmpty(str)) {
                hashSet.add(str);
            }
            return hashSet;
        }

        // A requested key that is missing from the map is always included; one that is present is
        // included only if it has expired.
        if (!TextUtils.isEmpty(str) && !configMap.containsKey(str)) {
            hashSet.add(str);
        }

        long currentTime = System.currentTimeMillis();
        Iterator<Map.Entry<String, CacheEntry>> iterator = configMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            CacheEntry value = (CacheEntry) entry.getValue();

            if (value.ttl > 0) {
                long expiresAt = value.timestamp;
                // The absolute difference also counts a timestamp in the future as elapsed. For
                // example, ttl 1000 and timestamp 5000 with now at 6500 gives 1500 ≥ 1000, so the
                // key is expired; a ttl of 0 or less never expires.
                if (Math.abs(currentTime - expiresAt) >= value.ttl) {
                    hashSet.add(entry.getKey());
                }
            }
        }

        return hashSet;
    }
}
