// Stand-in for JPush's JPushInterface (cn.jpush.android.api). Push is not rebuilt: there is no push
// server here, so no registration id is ever issued and alias operations only log.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        Log.i(TAG, "push is not available in this build");
    }

    /**
     * Only logs here; JPush registers the alias and reports through onAliasOperatorResult.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias ignored, sequence=" + sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias ignored, sequence=" + sequence);
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setBadgeNumber(Context context, int num) {
        Log.i(TAG, "setBadgeNumber ignored, num=" + num);
    }
}
