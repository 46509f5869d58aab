// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.util.HmacUtils): the request signature (HMAC-SHA1 in Base64) and MD5 hex digest.
package com.aliyun.emas.apm.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacUtils {
    private HmacUtils() {
    }

    public static String getMD5String(String text) {
        return getMD5String(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMD5String(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHmac(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
