/*
 * Locates, filters and reads an encrypted, per-app cache of service settings, and turns in-memory
 * entries into a JSON array string. The constructor derives cacheKey from an MD5 hex digest of the
 * app id. getCacheFile turns that key into a directory under the app's files dir, and loadServices
 * reads the file named by sdkId inside that directory. loadServices needs the inherited secret to
 * be set beforehand, because it decrypts the file content with it before parsing.
 * serializeServices is static and shares no state with the rest.
 */
package app.setting;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.CryptoUtils;
import app.cache.CacheEntry;

public final class SettingFileCache
        extends SettingBase {

    /**
     * Hex MD5 digest of appId, used by getCacheFile as the last segment of the cache directory
     * path.
     */
    public final String cacheKey;

    public SettingFileCache(String appID, String sdkID) {
        super(appID, sdkID);
        String cache = "0000000000000000";
        // If no MD5 provider exists, the exception is swallowed and the preset default stays as
        // the key.
        try {
            MessageDigest d = MessageDigest.getInstance("MD5");
            byte[] dd = d.digest(appID.getBytes());
            cache = CryptoUtils.toHex(dd);
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }

        cacheKey = cache;
    }

    public final File getCacheFile(Context context) {
        File dir = context.getFilesDir();

        String dirPath = dir.getAbsolutePath()
                + File.pathSeparator + "emas" + File.pathSeparator + "settingservice";

        // An empty key falls back to the raw appId as the last path segment.
        if (TextUtils.isEmpty(cacheKey)) {
            dirPath = dirPath + File.pathSeparator + appId;
        } else {
            dirPath = dirPath + File.pathSeparator + cacheKey;
        }

        // Only builds the path and creates nothing on disk, so callers such as loadServices check
        // exists() themselves.
        return new File(dirPath);
    }

    /**
     * Builds a JSON array with one element per map entry whose ttl is positive, in the map's
     * iteration order. Each element holds service, ttl, conf and, when it is positive, startTime.
     * Entries that lack conf or a service name, or whose put fails, are still appended as null, so
     * the array keeps one slot per kept entry.
     */
    public static String serializeServices(ConcurrentHashMap<String, CacheEntry> services) {
        final JSONArray array = new JSONArray();

        for (Map.Entry<String, CacheEntry> entry : services.entrySet()) {
            final CacheEntry value = entry.getValue();

            // skip entries without a positive ttl.
            if (value.ttl <= 0) {
                continue;
            }

            JSONObject object = null;
            if (value.conf != null) {
                String serviceName = value.service;
                if (!TextUtils.isEmpty(serviceName)) {
                    object = new JSONObject();
                    try {
                        object.put("service", serviceName);
                        object.put("ttl", value.ttl);
                        object.put("conf", value.conf);
                        if (value.startTime > 0) {
                            object.put("startTime", value.startTime);
                        }
                    } catch (JSONException e) {
                        // unlike to happen.
                        object = null;
                    }
                }
            }

            array.put(object);
        }

        return array.toString();
    }

    /**
     * Returns null in these cases: context is missing, the directory or the file named by sdkId
     * does not exist, sdkId or secret is empty, decryption yields nothing, the array is empty, or
     * reading or parsing fails. Otherwise it returns a map keyed by service name. An empty
     * services set keeps every parsed entry, and a non-empty one keeps only the listed names. A
     * later entry with a repeated name replaces the earlier one, and if nothing passes, an empty
     * map is returned rather than null.
     */
    public final HashMap<String, CacheEntry> loadServices(Context context, Set<String> services) {
        if (context == null) {
            return null;
        }

        final File dir = getCacheFile(context);
        if (!dir.exists()) {
            return null;
        }

        if (TextUtils.isEmpty(sdkId)) {
            return null;
        }
        final File cacheFile = new File(dir, sdkId);
        if (!cacheFile.exists()) {
            return null;
        }

        if (TextUtils.isEmpty(secret)) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(cacheFile));

            final char[] buffer = new char[4096];
            final StringBuilder builder = new StringBuilder();
            int n;
            // Reads in 4096-char chunks until read returns -1, so a 10000-char file arrives as
            // 4096, 4096 and 1808.
            while ((n = reader.read(buffer)) > 0) {
                builder.append(buffer, 0, n);
            }

            String content = CryptoUtils.decrypt(secret, builder.toString());
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            JSONArray array = new JSONArray(content);
            if (array.length() <= 0) {
                return null;
            }

            HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();
            for (int i = 0; i < array.length(); ++i) {
                // optJSONObject yields null for a non-object element, and any element that
                // CacheEntry.parse turns into null is skipped.
                CacheEntry entry = CacheEntry.parse(array.optJSONObject(i));
                if (entry != null) {
                    String name = entry.service;
                    if (services.isEmpty() || services.contains(name)) {
                        entries.put(name, entry);
                    }
                }
            }

            return entries;
        } catch (FileNotFoundException e) {
            // ignore; unlikely to happen
            return null;
        } catch (IOException e) {
            // ignore;
            return null;
        } catch (JSONException e) {
            return null;
        } finally {
            // Close runs on every path out of the try, including the early returns.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
