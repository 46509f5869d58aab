/*
 * Holds one callback of a generic type with a ListenerType tag, and dispatch forwards a result to
 * it. The tag picks which callback method runs, and the varargs extras are cast into that method's
 * parameters. The tag and the object's runtime type must agree; if they don't, or the listener is
 * null, dispatch does nothing. Any Throwable the listener throws is caught and logged, not passed
 * to the caller.
 */
package cn.jiguang.verifysdk.listener;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.SmsListener;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.prelogin.listener.PreLoginListener;
import cn.jiguang.verifysdk.util.Logger;

import org.json.JSONObject;

public class ListenerWrapper<T> {

    /**
     * 监听器
     */
    private T listener;

    /**
     * 监听器类型
     */
    private ListenerType listenerType;


    public ListenerWrapper(T listener, ListenerType listenerType) {
        this.listener = listener;
        this.listenerType = listenerType;
    }

    public T getListener() {
        return listener;
    }


    /**
     * Extras are positional. For VerifyListener, extra[0] is the token and extra[1] the
     * JSONObject; for SmsListener, extra[0] is the message. PreLoginListener gets the whole array,
     * and AuthPageEventListener ignores it.
     */
    public void dispatch(int status, String serverCode, Object... extra) {
        try {
            if (listener != null) {
                if (ListenerType.VERIFYLISTENER == listenerType && listener instanceof VerifyListener) {
                    // A missing, null or non-String first extra gives a null token, so dispatch(0,
                    // "s", 5) passes null instead of failing the cast.
                    String token = extra != null && extra.length != 0 && (extra.length == 0 || extra[0] != null) && (extra.length == 0 || extra[0] instanceof String) ? (String) extra[0] : null;
                    // Needs at least two extras with a JSONObject at index 1; otherwise null is
                    // passed.
                    JSONObject jSONObject = extra != null && 2 <= extra.length && (1 >= extra.length || extra[1] != null) && (1 >= extra.length || extra[1] instanceof JSONObject) ? (JSONObject) extra[1] : null;
                    ((VerifyListener) listener).onResult(status, serverCode, token, jSONObject);
                } else if (ListenerType.PRELOGINLISTENERBASE == listenerType && listener instanceof PreLoginListener) {
                    ((PreLoginListener) listener).onResult(status, serverCode, extra);
                } else if (ListenerType.AUTHPAGEEVENTLISTENER == listenerType && listener instanceof AuthPageEventListener) {
                    ((AuthPageEventListener) listener).onEvent(status, serverCode);
                } else if (ListenerType.SMSLISTENER == listenerType && listener instanceof SmsListener) {
                    String msg = extra != null && extra.length != 0 && (extra.length == 0 || extra[0] != null) && (extra.length == 0 || extra[0] instanceof String) ? (String) extra[0] : null;
                    ((SmsListener) listener).onResult(status, serverCode, msg);
                }
            }
        } catch (Throwable th) {
            Logger.log("LiStenerWrapper", "safetyCallback throwable:" + th.getMessage());
        }


    }


    /**
     * Selects which branch of dispatch runs; each constant pairs with one listener interface.
     */
    public enum ListenerType {
        VERIFYLISTENER,
        PRELOGINLISTENERBASE,
        AUTHPAGEEVENTLISTENER,
        SMSLISTENER
    }

}
