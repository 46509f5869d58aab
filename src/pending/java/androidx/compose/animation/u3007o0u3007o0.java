/*
 * Acts both as an interpolator that defers to Transition.iI丨LLL1 and as a request callback that
 * logs its result code. It also holds stateless helpers for single-entry maps, boolean hash steps
 * and messages naming an exception's type.
 */
package androidx.compose.animation;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import cn.jiguang.verifysdk.api.RequestCallback;

import com.google.android.gms.internal.mlkit_vision_common.u3007Ooo;

import java.util.HashMap;

import logging.AppLogger;
import com.torlavel.auth.manager.AliLoginManager;

public final class u3007o0u3007o0 implements Interpolator, RequestCallback {
    /**
     * Returns a new mutable map holding only the one key and value.
     */
    public static HashMap I1I(Class keyType, u3007Ooo value) {
        HashMap<Class, u3007Ooo> hashMap = new HashMap<>();
        hashMap.put(keyType, value);
        return hashMap;
    }

    /**
     * Adds Boolean.hashCode (1231 for true, 1237 for false) before multiplying; for example, true,
     * 0 and 31 give 38161.
     */
    public static int IL1Iii(boolean z, int result, int prime) {
        return (result + Boolean.hashCode(z)) * prime;
    }

    /**
     * For example, "failed: " with an IOException gives "failed: IOException"; an anonymous
     * exception class adds nothing, since its simple name is empty.
     */
    public static String ILil(Exception e, String prefix) {
        return prefix.concat(e.getClass().getSimpleName());
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public float getInterpolation(float f) {
        return Transition.iI丨LLL1(f);
    }

    @Override // cn.jiguang.verifysdk.api.RequestCallback
    public void onResult(int code, Object data) {
        // The cast throws ClassCastException if data is not a String.
        String content = (String) data;
        AliLoginManager.Companion companion = AliLoginManager.Companion;
        // Logs under the login manager's tag, using a message that ILil builds from the fixed
        // prefix and the result code.
        AppLogger.log("AliLoginManager",
                android.support.v4.media.O8u3007oO8u300788.ILil("verificationInit result=callback code=", code), null, 4,
                false, 20);
    }
}
