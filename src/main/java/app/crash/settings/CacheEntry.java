/*
 * Cached configuration for one named service: a JSON conf, a version, and a time-to-live measured
 * from a start time. Entries built by fromJson get version 1.
 */
package app.crash.settings;

import android.text.TextUtils;

import org.json.JSONObject;

public final class CacheEntry {
    public long ttl;
    public final String service;
    public final int version;

    public JSONObject conf;
    public long startTime;

    public CacheEntry(String service, int version) {
        ttl = 0;
        startTime = 0;
        this.service = service;
        this.version = version;
    }

    /**
     * Returns null for a null object or an empty or missing service name; a missing ttl or
     * startTime reads as 0 and a missing conf as null.
     */
    public static CacheEntry fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        String service = json.optString("service");
        long ttl = json.optLong("ttl");
        JSONObject conf = json.optJSONObject("conf");
        long startTime = json.optLong("startTime");
        if (TextUtils.isEmpty(service)) {
            return null;
        }

        CacheEntry e = new CacheEntry(service, 1);
        e.ttl = ttl;
        e.conf = conf;
        e.startTime = startTime;
        return e;
    }
}
