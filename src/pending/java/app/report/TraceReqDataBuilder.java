/*
 * Builds one tracking record as a single string of device, network, app and event fields.
 * buildTracePostData gathers each value, runs it through sanitize and fills a map keyed by the
 * names in fieldNames. assembleFields then writes the values in fieldNames order joined by "||",
 * followed by ARGS and any extra keys. Flags on ChatState blank groups of device data, and the
 * IMEI, IMSI and carrier values are cached in static fields of AiTestProbeRouteStore after the
 * first lookup.
 */
package app.report;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.scheduling.ChatState;
import identity.UtdidProvider;
import util.AiTestProbeRouteStore;
import util.AuthCredentialFactory;
import util.ActionEffectQueue;

/**
 * 作用：构建埋点请求数据的辅助类。
 * 业务：为埋点组装 IMEI、分辨率等信息。
 */
public final class TraceReqDataBuilder {

    /**
     * Captured once when the class is initialized and sent as START_SESSION_TIMESTAMP in every
     * record.
     */
    public static final long startTime = System.currentTimeMillis();
    /**
     * Order here fixes column order in the output; ARGS must stay last because assembleFields
     * stops at it and writes it separately.
     */
    public static final ArrayList fieldNames = new ArrayList();

    static {
        fieldNames.add("IMEI");
        fieldNames.add("IMSI");
        fieldNames.add("BRAND");
        fieldNames.add("DEVICE_MODEL");
        fieldNames.add("RESOLUTION");
        fieldNames.add("CARRIER");
        fieldNames.add("ACCESS");
        fieldNames.add("ACCESS_SUBTYPE");
        fieldNames.add("CHANNEL");
        fieldNames.add("APPKEY");
        fieldNames.add("APPVERSION");
        fieldNames.add("LL_USERNICK");
        fieldNames.add("USERNICK");
        fieldNames.add("LL_USERID");
        fieldNames.add("USERID");
        fieldNames.add("LANGUAGE");
        fieldNames.add("OS");
        fieldNames.add("OSVERSION");
        fieldNames.add("SDKVERSION");
        fieldNames.add("START_SESSION_TIMESTAMP");
        fieldNames.add("UTDID");
        fieldNames.add("SDKTYPE");
        fieldNames.add("RESERVE2");
        fieldNames.add("RESERVE3");
        fieldNames.add("RESERVE4");
        fieldNames.add("RESERVE5");
        fieldNames.add("RESERVES");
        fieldNames.add("RECORD_TIMESTAMP");
        fieldNames.add("PAGE");
        fieldNames.add("EVENTID");
        fieldNames.add("ARG1");
        fieldNames.add("ARG2");
        fieldNames.add("ARG3");
        fieldNames.add("ARGS");
    }

    /**
     * Returns null when eventId is 0 or no utdid is available, but an empty string if any later
     * step throws, so the two cases give distinct results.
     */
    public static String buildTracePostData(ChatState state, String appKey, long recordTime, String page, int eventId, String arg1, Object arg2, Object arg3, Map args) {
        if (eventId == 0) {
            return null;
        }
        try {
            // 获取用户的utdid。
            String utdid = null;
            try {
                utdid = UtdidProvider.getUtdid(state.context);
            } catch (Exception e) {
                AuthCredentialFactory.logError("get utdid error ", e);
            }
            if (utdid == null) {
                AuthCredentialFactory.logWarn("get utdid failure, so build report failure, now return");
                return null;
            }

            // 获取网络信息。
            String[] networkInfo = AiTestProbeRouteStore.networkInfo(state.context);
            String accessType = networkInfo[0];
            // Subtype is kept only when the network info has a second entry and the access type is
            // non-null and not "Wi-Fi".
            String accessSubtype = (networkInfo.length > 1 && accessType != null && !"Wi-Fi".equals(accessType)) ? networkInfo[1] : null;

            // 获取请求的时间戳。
            long timestamp = recordTime;
            // A zero or negative recordTime falls back to the current time.
            if (timestamp <= 0) {
                timestamp = System.currentTimeMillis();
            }

            // 字符串拼装，处理各个字段并存入HashMap中。
            String recordTimestamp = timestamp + "";
            String sanitizedPage = sanitize(page);
            String sanitizedEventId = sanitize(String.valueOf(eventId));
            String sanitizedArg1 = sanitize(ActionEffectQueue.stringify(arg1));
            String sanitizedArg2 = sanitize(ActionEffectQueue.stringify(arg2));
            String sanitizedArg3 = sanitize(ActionEffectQueue.stringify(arg3));
            String sanitizedArgs = sanitize(ActionEffectQueue.mapToString(args));

            // IMEI and IMSI both come from getUniqueID and are stored back into static fields, so
            // later calls reuse the first value.
            String imei = AiTestProbeRouteStore.imei;
            if (imei == null) {
                imei = AiTestProbeRouteStore.getUniqueID();
                AiTestProbeRouteStore.imei = imei;
            }
            String sanitizedImei = sanitize(imei);

            String imsi = AiTestProbeRouteStore.imsi;
            if (imsi == null) {
                imsi = AiTestProbeRouteStore.getUniqueID();
                AiTestProbeRouteStore.imsi = imsi;
            }
            String sanitizedImsi = sanitize(imsi);

            // Flag bit 1 blanks brand, model and resolution; bit 2 blanks language and OS version;
            // bit 4 blanks carrier, access and subtype.
            String sanitizedBrand = sanitize(((state.getNoCollectionDataType() & 1) != 0) ? "" : Build.BRAND);
            String sanitizedModel = sanitize(((state.getNoCollectionDataType() & 1) != 0) ? "" : Build.MODEL);

            String resolution = "";
            if (!((state.getNoCollectionDataType() & 1) != 0)) {
                try {
                    DisplayMetrics metrics = state.context.getResources().getDisplayMetrics();
                    int widthPixels = metrics.widthPixels;
                    int heightPixels = metrics.heightPixels;
                    // Puts the larger side first whatever the orientation, so a 1080 by 2340 pixel
                    // screen becomes "2340*1080".
                    if (widthPixels > heightPixels) {
                        int temp = widthPixels; widthPixels = heightPixels; heightPixels = temp;
                    }
                    resolution = heightPixels + "*" + widthPixels;
                } catch (Exception e) {
                    AuthCredentialFactory.logError("DeviceUtils getResolution: error", e);
                    resolution = "Unknown";
                }
            }
            String sanitizedResolution = sanitize(resolution);

            String carrier = "";
            if (!((state.getNoCollectionDataType() & 4) != 0)) {
                try {
                    carrier = AiTestProbeRouteStore.carrierName;
                    // The carrier name is looked up once and cached; if the lookup throws, the
                    // field is left null and passed to sanitize as is.
                    if (carrier == null) {
                        carrier = ((TelephonyManager) state.context.getSystemService("phone")).getNetworkOperatorName();
                        AiTestProbeRouteStore.carrierName = carrier;
                    }
                } catch (Exception e) {
                    carrier = null;
                }
            }
            String sanitizedCarrier = sanitize(carrier);

            String sanitizedAccess = sanitize(((state.getNoCollectionDataType() & 4) != 0) ? "" : accessType);
            String sanitizedAccessSubtype = sanitize(((state.getNoCollectionDataType() & 4) != 0) ? "" : accessSubtype);
            String sanitizedAppKey = sanitize(appKey);
            String sanitizedVersion = sanitize(state.appVersion);
            String sanitizedChannel = sanitize(state.channel);
            String sanitizedLlUserNick = sanitize(state.userNick);
            // LL_USERNICK and USERNICK both carry state.userNick.
            String sanitizedUserNick = sanitize(state.userNick);
            String sanitizedLanguage = sanitize(((state.getNoCollectionDataType() & 2) != 0) ? "" : AiTestProbeRouteStore.getLanguage());

            String os = state.appId;
            String sanitizedOsVersion = sanitize(((state.getNoCollectionDataType() & 2) != 0) ? "" : Build.VERSION.RELEASE);
            String sanitizedUtdid = sanitize(utdid);
            String sanitizedCountry = sanitize(state.country);

            // OS is "a" unless appId contains "aliyunos", in which case it is "y".
            String osType = "a";
            if (os != null && os.contains("aliyunos")) {
                osType = "y";
            }

            HashMap fields = new HashMap();
            fields.put("IMEI", sanitizedImei);
            fields.put("IMSI", sanitizedImsi);
            fields.put("BRAND", sanitizedBrand);
            fields.put("DEVICE_MODEL", sanitizedModel);
            fields.put("RESOLUTION", sanitizedResolution);
            fields.put("CARRIER", sanitizedCarrier);
            fields.put("ACCESS", sanitizedAccess);
            fields.put("ACCESS_SUBTYPE", sanitizedAccessSubtype);
            fields.put("CHANNEL", sanitizedChannel);
            fields.put("APPKEY", sanitizedAppKey);
            fields.put("APPVERSION", sanitizedVersion);
            fields.put("LL_USERNICK", sanitizedLlUserNick);
            fields.put("USERNICK", sanitizedUserNick);
            // User ids and RESERVE3 to RESERVE5 are fixed "-"; RESERVE2 repeats the utdid and
            // RESERVES carries the country.
            fields.put("LL_USERID", "-");
            fields.put("USERID", "-");
            fields.put("LANGUAGE", sanitizedLanguage);
            fields.put("OS", osType);
            fields.put("OSVERSION", sanitizedOsVersion);
            fields.put("SDKVERSION", "1.0");
            fields.put("START_SESSION_TIMESTAMP", startTime + "");
            fields.put("UTDID", sanitizedUtdid);
            fields.put("SDKTYPE", "mini");
            fields.put("RESERVE2", sanitizedUtdid);
            fields.put("RESERVE3", "-");
            fields.put("RESERVE4", "-");
            fields.put("RESERVE5", "-");
            fields.put("RESERVES", sanitizedCountry);
            fields.put("RECORD_TIMESTAMP", recordTimestamp);
            fields.put("PAGE", sanitizedPage);
            fields.put("EVENTID", sanitizedEventId);
            fields.put("ARG1", sanitizedArg1);
            fields.put("ARG2", sanitizedArg2);
            fields.put("ARG3", sanitizedArg3);
            fields.put("ARGS", sanitizedArgs);

            // assembleFields removes keys from this map as it writes them.
            return assembleFields(fields);
        } catch (Exception e) {
            AuthCredentialFactory.logError("UTRestAPI buildTracePostReqDataObj catch!", e);
            return "";
        }
    }

    /**
     * Values that ActionEffectQueue.isEmpty accepts become "-"; otherwise newline, carriage
     * return, tab and '|' are dropped, so "a|b\n" becomes "ab" and a sanitized value cannot break
     * the "||" separators.
     */
    public static String sanitize(String value) {
        if (ActionEffectQueue.isEmpty(value)) {
            return "-";
        }
        if ("".equals(value)) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c != '\n' && c != '\r' && c != '\t' && c != '|') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Writes each fieldNames value followed by "||", then ARGS, then leftover keys as
     * comma-separated key=value pairs; flag records whether the next pair needs a leading comma.
     */
    public static String assembleFields(HashMap logMap) {
        StringBuilder result = new StringBuilder();
        boolean flag = true;
        Iterator it = fieldNames.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if ("ARGS".equalsIgnoreCase(key)) {
                break;
            }
            String value = null;
            if (logMap.containsKey(key)) {
                value = (String) logMap.get(key);
                // Removing consumed keys leaves only ARGS and extra keys for the later steps.
                logMap.remove(key);
            } else {
                AuthCredentialFactory.logDebug("ReqDataBuilder: assembleWithFullFields logMap not containsKey: " + key);
            }
            result.append(sanitize(value)).append("||");
        }
        // ARGS gets no trailing "||"; once it is written, every extra needs a leading comma.
        if (logMap.containsKey("ARGS")) {
            result.append(sanitize(ActionEffectQueue.stringify(logMap.get("ARGS"))));
            logMap.remove("ARGS");
            flag = false;
        }
        // Extras follow HashMap iteration order, so their order in the output is not fixed.
        for (String extraKey : (Set<String>) logMap.keySet()) {
            String extraValue = null;
            if (logMap.containsKey(extraKey)) {
                extraValue = ActionEffectQueue.stringify(logMap.get(extraKey));
            }
            if (flag) {
                // A StackTrace entry gets its own marker; extra values, including this one, are
                // stringified but not sanitized, while other extra keys are.
                if ("StackTrace".equals(extraKey)) {
                    result.append("StackTrace=====>").append(extraValue);
                } else {
                    result.append(sanitize(extraKey)).append("=").append(extraValue);
                }
                flag = false;
            } else {
                if ("StackTrace".equals(extraKey)) {
                    result.append(",StackTrace=====>").append(extraValue);
                } else {
                    result.append(",").append(sanitize(extraKey)).append("=").append(extraValue);
                }
            }
        }
        String resultStr = result.toString();
        if (resultStr == null || resultStr.length() <= 0) {
            resultStr = "";
        }
        // When neither ARGS nor extras were written the output ends in "||", and "-" fills the
        // empty last column, giving for example "...||x||-".
        if (resultStr.length() == 0 || !resultStr.endsWith("||")) {
            return resultStr;
        }
        return resultStr + "-";
    }
}
