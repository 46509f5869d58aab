/*
 * Reads typed settings for a service from CacheEntry objects held by a ConfigManager scoped to the
 * app key and "crash". getValue checks memory first, falls back to the file cache and merges what
 * it loads under a lock on the store. It then returns null for missing, conf-less or expired
 * entries. String, Integer and Long come from a single-key conf; other types are bound from the
 * whole conf by fastjson.
 */
package app.crash.settings;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;

import app.common.BaseSettingService;
import app.common.LoggerFactory;
import app.config.ConfigManager;
import app.logger.ContextLogger;
import app.setting.SettingFileCache;

public final class SettingService extends BaseSettingService {
    public static final ContextLogger LOG = LoggerFactory.getLogger("EmasSettingService");
    public final ConfigManager store;
    public SettingService(String appKey) {
        this.store = new ConfigManager(appKey, "crash");
    }

    public final Object getValue(String service, Class valueType) {
        CacheEntry entry = store.entries.get(service);
        if (entry == null) {
            // Not in memory yet: load it from the file cache
            SettingFileCache fileCache = store.fileCache;
            Context context = store.context;
            HashSet<String> keys = new HashSet<>();
            Collections.addAll(keys, service);
            HashMap<String, CacheEntry> loaded = fileCache.load(context, keys);
            if (loaded != null && !loaded.isEmpty()) {
                // Merges under a lock on the store, so two getValue calls loading at the same time
                // apply their results one after the other.
                synchronized (store) {
                    for (Map.Entry<String, CacheEntry> item : loaded.entrySet()) {
                        // An existing entry is kept when the loaded one has version 2
                        if (store.entries.containsKey(item.getKey()) && item.getValue().version == 2) {
                            continue;
                        }
                        store.entries.put(item.getKey(), item.getValue());
                    }
                }
            }
            // Read again after the merge; this stays null if the file cache lacked the service
            // too.
            entry = store.entries.get(service);
        }
        if (entry == null) {
            return null;
        }

        if (entry.conf == null) {
            return null;
        }

        // A ttl of 0 or less never expires. Example: ttl 5000, startTime 1000 and now 7000 give
        // 6000 >= 5000, so null; Math.abs also expires a startTime more than ttl in the future.
        if (entry.ttl > 0 && Math.abs((System.currentTimeMillis() - entry.startTime)) >= entry.ttl) {
            return null;
        }

        if (valueType == String.class || valueType == Integer.class || valueType == Long.class) {
            // For example, {"rate":"0.1"} read as String yields "0.1", while a conf with two keys
            // logs a warning and returns null.
            if (entry.conf.length() != 1) {
                LOG.warn(
                        "service: " + service + " get " + valueType.getSimpleName() + " error." +
                                " excepted one " + valueType.getSimpleName() + " config, but actually " + entry.conf.toString());
                return null;
            }

            String itemKey = entry.conf.keys().next();
            try {
                if (valueType == String.class) {
                    return entry.conf.getString(itemKey);
                }

                if (valueType == Integer.class) {
                    return entry.conf.getInt(itemKey);
                }

                if (valueType == Long.class) {
                    return entry.conf.getLong(itemKey);
                }
            } catch (JSONException e) {
                LOG.warn("service: " + service + "get " + valueType.getSimpleName()
                        + "error. ", e);
                return null;
            }
        }

        // Reached only for other types, since each scalar branch above returns; any error, Errors
        // included, is logged and the method returns null.
        try {
            return JSON.parseObject(entry.conf.toString(), valueType);
        } catch (Throwable e) {
            LOG.warn("service: " + service + "get " + valueType.getSimpleName()
                    + "error. ", e);
        }

        return null;
    }
}
