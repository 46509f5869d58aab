/*
 * Keeps cached data per id at three levels: an in-memory map of CacheEntry objects, a serialized
 * CacheEntry in SpStore keyed by the id's decimal string, and a file whose path CacheFileUtils
 * derives from the id. Callers read through getFromMemory, getFromSp and getFromFile. Each of
 * these drops expired records it meets, and the SP and file reads refill the memory map on a hit.
 * updateCache writes new data, and the CachePolicy mode for the id chooses which levels are
 * written. getExpiredTime picks the expiry from the id's DataConfig or the store default. Ids 1100
 * and 1110 keep their items in ListCache, so their CacheEntry carries only times.
 */
package cn.jiguang.commons.cache;

import android.support.v4.media.O8u3007oO8u300788;
import android.text.TextUtils;

import androidx.activity.result.u3007o0u3007o0;
import androidx.appcompat.widget.u3007ou30070Ou30070O;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheManager {

    /**
     * Supplies defaultExpiredTime when an id's DataConfig gives no usable expiry.
     */
    private CacheConfig store = new CacheConfig();
    /**
     * Keyed by data id and read and written from several methods. getMemCache also exposes the raw
     * map, so other code can change it directly.
     */
    private final ConcurrentHashMap<Integer, CacheEntry> memCache = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    /**
     * Delegates to the private constructor and ignores its argument.
     */
    public CacheManager(byte b) {
        this();
    }

    public static CacheManager getInstance() {
        return CacheManagerHolder.getInstance();
    }

    /**
     * Returns the raw entry without checking isValid, so the entry may already be expired. Returns
     * null if the id was never cached.
     */
    public final CacheEntry getEntry(int dataId) {
        return memCache.get(dataId);
    }

    public static ConcurrentHashMap getMemCache(CacheManager manager) {
        return manager.memCache;
    }

    /**
     * Uses the config's expiry when it is zero or more, otherwise defaultExpiry. For example, a
     * config value of -1, a missing config and an exception during lookup all give defaultExpiry.
     */
    private static long getExpiredTime(int dataId, long defaultExpiry) {
        try {
            DataConfig cfg = ConfigManager.getInstance().getDataConfig(dataId);
            if (cfg == null) {
                return defaultExpiry;
            }
            long expiry = cfg.getExpiredTime();
            return expiry >= 0 ? expiry : defaultExpiry;
        } catch (Throwable e) {
            Logger.debugError("CacheManager", "exp err:" + dataId, e);
            return defaultExpiry;
        }
    }

    /**
     * Returns null when the key is absent, the stored string is empty, or parsing throws.
     */
    private static CacheEntry readEntryFromSp(String key) {
        try {
            String jsonStr = SpStore.getInstance().getString(key, null);
            if (!TextUtils.isEmpty(jsonStr)) {
                return CacheEntry.fromString(jsonStr);
            }
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007o0u3007o0.I1I("read sp err:", key, ":"), "CacheManager");
        }
        return null;
    }

    /**
     * The file holds only content, so the SP record for the same id decides whether the file is
     * still fresh and supplies its expiry and update times. When that record is valid, the content
     * is put into the memory map, updating an existing entry in place, and returned. When the
     * record is missing or expired, both the file and the SP record are deleted, so the stale file
     * is not read again. An empty file returns null and deletes nothing.
     */
    private Object loadFromFile(int dataId) {
        try {
            String path = CacheFileUtils.getCachePath(dataId);
            String content = CacheFileUtils.readFile(path);
            if (TextUtils.isEmpty(content)) {
                Logger.debug("CacheManager", "file empty:" + dataId);
                return null;
            }
            CacheEntry entry = readEntryFromSp(String.valueOf(dataId));
            if (entry != null && entry.isValid()) {
                CacheEntry cached = memCache.get(dataId);
                if (cached != null) {
                    cached.update(content, entry.expiredTime, entry.updateTime);
                } else {
                    memCache.put(dataId, new CacheEntry(content, entry.expiredTime, entry.updateTime));
                }
                Logger.debug("CacheManager", "file valid:" + dataId);
                return content;
            }
            CacheFileUtils.deleteFile(path);
            SpStore.getInstance().remove(String.valueOf(dataId));
            Logger.debug("CacheManager", "file expired:" + dataId);
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007ou30070Ou30070O.ILil("file cache err:", dataId, ":"), "CacheManager");
        }
        return null;
    }

    // Ids 1100 and 1110 keep their data in ListCache; the entry only holds its times.
    public final Object getFromMemory(int dataId) {
        try {
            // A valid entry whose data or list is empty counts as a miss and is kept. An expired
            // entry is removed from memory, and for the list ids the ListCache copy is removed as
            // well, so the next read falls through to SP or file.
            CacheEntry entry = memCache.get(dataId);
            if (entry != null && entry.isValid()) {
                if (1100 != dataId && 1110 != dataId) {
                    Object data = entry.getData();
                    if (DataUtils.isNotEmpty(data)) {
                        Logger.debug("CacheManager", "get:" + dataId + ":mem");
                        return data;
                    }
                } else {
                    List<ListCacheItem> list = ListCache.load(dataId);
                    if (DataUtils.isNotEmpty(list)) {
                        Logger.debug("CacheManager", "get:" + dataId + ":mem");
                        return list;
                    }
                }
            } else if (entry != null && !entry.isValid()) {
                memCache.remove(Integer.valueOf(dataId));
                if (1100 == dataId || 1110 == dataId) {
                    ListCache.remove(String.valueOf(dataId));
                }
            }
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007ou30070Ou30070O.ILil("mem err:", dataId, ":"), "CacheManager");
        }
        return null;
    }

    /**
     * A valid, non-empty SP record is put into the memory map as-is, so later reads hit memory.
     * Missing or expired records are removed from SP. A valid but empty record is left in place,
     * and the method returns null.
     */
    public final Object getFromSp(int dataId) {
        try {
            CacheEntry entry = readEntryFromSp(String.valueOf(dataId));
            if (entry != null && entry.isValid()) {
                Object data = entry.getData();
                if (DataUtils.isNotEmpty(data)) {
                    memCache.put(dataId, entry);
                    Logger.debug("CacheManager", "get:" + dataId + ":sp");
                    return data;
                }
            } else {
                SpStore.getInstance().remove(String.valueOf(dataId));
            }
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007ou30070Ou30070O.ILil("sp err:", dataId, ":"), "CacheManager");
        }
        return null;
    }

    /**
     * Non-list ids go through loadFromFile. For ids 1100 and 1110 the SP record decides freshness.
     * If it is valid and ListCache has items, a data-less entry with the SP times goes into memory
     * and the list is returned. If it is valid but the list is null or empty, the method returns
     * null and deletes nothing. If it is expired or missing, the ListCache copy is removed.
     */
    public final Object getFromFile(int dataId) {
        try {
            Object data;
            if (dataId != 1100 && dataId != 1110) {
                data = loadFromFile(dataId);
            } else {
                CacheEntry entry = readEntryFromSp(String.valueOf(dataId));
                if (entry != null && entry.isValid()) {
                    List<ListCacheItem> list = ListCache.load(dataId);
                    if (list != null && !list.isEmpty()) {
                        CacheEntry cached = memCache.get(dataId);
                        if (cached != null) {
                            cached.update(null, entry.expiredTime, entry.updateTime);
                        } else {
                            memCache.put(dataId, new CacheEntry(null, entry.expiredTime, entry.updateTime));
                        }
                        Logger.debug("CacheManager", "al valid:" + dataId + ":" + list.size());
                        data = list;
                    } else {
                        Logger.warn("CacheManager", "c:" + dataId + ", al=" + (list == null ? "null" : "empty"));
                        data = null;
                    }
                } else {
                    Logger.warn("CacheManager", "al expired:" + dataId);
                    ListCache.remove(String.valueOf(dataId));
                    data = null;
                }
            }
            Logger.debug("CacheManager", (data != null ? "get:" : "miss:") + dataId + ":file");
            return data;
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007ou30070Ou30070O.ILil("file err:", dataId, ":"), "CacheManager");
            return null;
        }
    }

    // Mode 0/1: memory and SP; 2: bulk task; 3/4: memory only; other: memory and SP.
    public final void updateCache(int dataId, Object data) {
        try {
            long now = System.currentTimeMillis();
            int mode = CachePolicy.getCacheMode(dataId);
            // Computed once, so every level written below gets the same expiry and timestamp.
            long expiredTime = getExpiredTime(dataId, store.defaultExpiredTime);
            // Mode 0 returns early. Mode 1 and any unlisted mode take the same memory-and-SP path
            // further down.
            if (mode == 0) {
                updateMemAndSp(dataId, data, expiredTime, now);
                return;
            }
            // For list ids in mode 2, the times are recorded synchronously in memory and in SP
            // (metadata only), while the data itself goes to the bulk task below. The reads check
            // these times, so they treat the id as fresh right away.
            if ((dataId == 1100 || dataId == 1110) && mode == 2) {
                CacheEntry entry = memCache.get(dataId);
                if (entry == null) {
                    memCache.put(dataId, new CacheEntry(null, expiredTime, now));
                } else {
                    entry.update(null, expiredTime, now);
                }
                SpStore.getInstance().putString(String.valueOf(dataId),
                        new CacheEntry(null, expiredTime, now).serializeMeta());
            }
            if (mode == 1) {
                updateMemAndSp(dataId, data, expiredTime, now);
            } else if (mode == 2) {
                // A failed submit or an exception only logs a warning. For non-list ids in this
                // mode, memory and SP are not touched.
                try {
                    BulkCacheTask task = new BulkCacheTask((byte) 0);
                    task.set(dataId, data, expiredTime, now);
                    if (!TaskExecutor.getInstance().submit(task, TaskQueue.DEVICE_INFO)) {
                        Logger.warn("CacheManager", "set bulk submit failed: cid=" + dataId);
                    }
                } catch (Throwable e) {
                    Logger.warn("CacheManager", "set bulk err: cid=" + dataId + ":" + e.getMessage());
                }
            } else if (mode == 3 || mode == 4) {
                updateMemory(dataId, data, expiredTime, now);
            } else {
                updateMemAndSp(dataId, data, expiredTime, now);
            }
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007ou30070Ou30070O.ILil("update cache err:", dataId, ":"), "CacheManager");
        }
    }

    /**
     * Creates the entry or mutates the existing one in place, so callers holding the object
     * returned by getEntry see the new values.
     */
    private void updateMemory(int dataId, Object data, long expiredTime, long updateTime) {
        try {
            CacheEntry entry = memCache.get(dataId);
            if (entry == null) {
                memCache.put(dataId, new CacheEntry(data, expiredTime, updateTime));
            } else {
                entry.update(data, expiredTime, updateTime);
            }
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007ou30070Ou30070O.ILil("mem update err:", dataId, ":"), "CacheManager");
        }
    }

    /**
     * Updates memory the same way as updateMemory. It then writes the full serialized entry, data
     * and times together, to SP under the id's decimal string, so getFromSp can rebuild the memory
     * entry later.
     */
    private void updateMemAndSp(int dataId, Object data, long expiredTime, long updateTime) {
        try {
            CacheEntry entry = memCache.get(dataId);
            if (entry != null) {
                entry.update(data, expiredTime, updateTime);
            } else {
                entry = new CacheEntry(data, expiredTime, updateTime);
                memCache.put(dataId, entry);
            }
            SpStore.getInstance().putString(String.valueOf(dataId), entry.serialize());
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, u3007ou30070Ou30070O.ILil("sp+mem update err:", dataId, ":"), "CacheManager");
        }
    }
}
