// Stand-in for JVerification's AuthPageEventListener (cn.jiguang.verifysdk.api): events of the
// one-tap login page.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
