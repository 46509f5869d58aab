// Stand-in for JVerification's PreLoginListener (cn.jiguang.verifysdk.prelogin.listener): the
// pre-login (number fetch) result.
package cn.jiguang.verifysdk.prelogin.listener;

public interface PreLoginListener {
    void onResult(int code, String content, Object... extra);
}
