// Stand-in for JVerification's SmsListener (cn.jiguang.verifysdk.api): an SMS-code request result.
package cn.jiguang.verifysdk.api;

public interface SmsListener {
    void onResult(int code, String content, String msg);
}
