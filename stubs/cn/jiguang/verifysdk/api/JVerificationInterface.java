// Stand-in for JVerification's JVerificationInterface (cn.jiguang.verifysdk.api). Carrier one-tap
// login is not rebuilt: init answers that it is not available, so the app uses SMS login.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** The code JVerification gives when its init fails. */
    public static final int CODE_INIT_FAILED = 8004;

    /**
     * Fails on every call in this stub; JVerification initialises its SDK and reports the real
     * outcome.
     */
    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_INIT_FAILED, "one-tap login is not available");
        }
    }

    public static void setLocationEanable(Context context, boolean enable) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /** One-tap login is not available: the listener gets the init-failed code at once. */
    public static void loginAuth(Context context, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(CODE_INIT_FAILED, "one-tap login is not available", null, null);
        }
    }
}
