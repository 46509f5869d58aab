/*
 * Decodes a binary response body taken from a Bundle into JSON. The layout read is an 8-byte id, a
 * 2-byte length, then that many bytes of UTF-8 JSON text.
 */
package cn.jiguang.commons.cache;

import android.os.Bundle;
import android.support.v4.media.O8u3007oO8u300788;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public final class CmdUtils {
    private static long seqCounter = 1;
    private static long lastResponseId = 0;

    /**
     * ByteBuffer reads big-endian by default, and the leading id is stored in lastResponseId as a
     * side effect. Any failure, such as a missing key or a buffer shorter than the length says,
     * returns null.
     */
    public static JSONObject parseBundleToJson(Bundle bundle) {
        try {
            byte[] body = bundle.getByteArray("RESPONSE_BODY");
            ByteBuffer buf = ByteBuffer.wrap(body);
            lastResponseId = buf.getLong();
            short jsonLen = buf.getShort();
            byte[] jsonBytes = new byte[jsonLen];
            buf.get(jsonBytes);
            String jsonStr = new String(jsonBytes, "UTF-8");
            Logger.debug("JCmdUtils", "parseBundle2Json content: " + jsonStr);
            return new JSONObject(jsonStr);
        } catch (Throwable e) {
            O8u3007oO8u300788.I丨iL(e, new StringBuilder("parseBundle2Json exception:"), "JCmdUtils");
            return null;
        }
    }
}
