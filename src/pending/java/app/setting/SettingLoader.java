/*
 * Prepares the signed request body for fetching service settings and parses the response into
 * cache entries. buildBody gathers the app version, OS level, ids, requested services and a
 * timestamp, signs them with HMAC-SHA1 keyed by the inherited secret, and returns them as JSON, so
 * the secret must be set before it is called. parseServices is static and turns a response's
 * data.appConf array into CacheEntry objects keyed by service name, each stamped with the parse
 * time. closeSafely closes a stream and logs a failure instead of throwing it.
 */
package app.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logger.ContextLogger;
import app.logging.LoggerFactory;
import app.crypto.CryptoUtils;
import app.cache.CacheEntry;

public final class SettingLoader
        extends SettingBase {

    public static final ContextLogger logger = LoggerFactory.getLogger("NetworkLoader");

    public final String scheme = "https://";
    public final String host = "setting-emas.aliyuncs.com";

    public final String sdkVersion = "";

    public SettingLoader(String appId, String sdkId) {
        super(appId, sdkId);
    }

    /**
     * Throws JSONException when the content is not an object, lacks data or appConf, or has a
     * non-object element. Items with an empty service or an empty or missing conf are skipped, and
     * a repeated service name replaces the earlier entry.
     */
    public static HashMap<String, CacheEntry> parseServices(String content) throws JSONException {
        final JSONObject response = new JSONObject(content);
        final JSONObject data = response.getJSONObject("data");
        final JSONArray array = data.getJSONArray("appConf");

        final long now = System.currentTimeMillis();
        final HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();
        for (int i = 0; i != array.length(); ++i) {
            JSONObject item = array.getJSONObject(i);
            String service = item.optString("service");
            JSONObject conf = item.optJSONObject("conf");
            if (!TextUtils.isEmpty(service) && conf != null && conf.length() > 0) {
                CacheEntry entry = new CacheEntry(service, 2);
                // The response ttl is in seconds and is stored in milliseconds, so 300 becomes
                // 300000; a missing ttl reads as 0.
                entry.ttl = item.optLong("ttl") * 1000;
                entry.conf = conf;
                // All entries share the one timestamp taken before the loop.
                entry.startTime = now;
                entries.put(service, entry);
            }
        }

        return entries;
    }

    public final String buildBody(Context context, Set<String> services) {
        final ContextLogger l = logger;
        final StringBuilder builder = new StringBuilder();

        // Stays blank if the package lookup fails; the failure is only logged.
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            l.warn("getAppVersion failed.", e);
        }

        // Taken once so the signed string and the JSON carry the same timestamp.
        final long t = System.currentTimeMillis();

        String servicesStr;
        {
            StringBuilder servicesSb = new StringBuilder();
            int i = 0;
            // Joins names with commas and no trailing separator, so {a, b, c} gives a,b,c. The
            // order follows the set's iteration order, and the same string is both signed and
            // sent.
            for (String c : services) {
                servicesSb.append(c);
                i++;

                if (i != services.size()) {
                    servicesSb.append(',');
                }
            }

            servicesStr = servicesSb.toString();
        }

        // Query-style string with keys in alphabetical order; it serves only as the HMAC input and
        // is not returned itself.
        builder.append("appId=").append(appId).append("@android")
                .append("&appVersion=").append(version)
                .append("&osType=").append("ANDROID")
                .append("&osVersion=").append(Build.VERSION.SDK_INT)
                .append("&sdkId=").append(sdkId)
                .append("&sdkVersion=").append(sdkVersion)
                .append("&service=").append(servicesStr)
                .append("&timestamp=").append(t);

        try {
            String signature;
            {
                // A null secret throws here and, like any other failure below, makes the method
                // log a warning and return an empty string.
                SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(keySpec);
                // Both the key and the message are encoded with the platform default charset.
                byte[] result = mac.doFinal(builder.toString().getBytes());
                signature = CryptoUtils.toHex(result);
            }

            // Carries exactly the signed fields with the same values, plus the hex signature under
            // sign.
            JSONObject json = new JSONObject();
            json.put("appId", appId + "@android");
            json.put("appVersion", version);
            json.put("osType", "ANDROID");
            json.put("osVersion", Build.VERSION.SDK_INT);
            json.put("sdkId", sdkId);
            json.put("sdkVersion", sdkVersion);
            json.put("service", servicesStr);
            json.put("timestamp", t);
            json.put("sign", signature);

            return json.toString();
        } catch (Exception e) {
            l.warn("getBody failed.", e);
            return "";
        }
    }

    /**
     * A null argument is ignored, and an IOException from close is logged instead of thrown.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException e) {
            logger.warn("closeSafely failed.", e);
        }
    }
}
