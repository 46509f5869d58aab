// Stand-in for JVerification's CtLoginActivity (cn.jiguang.verifysdk): the China Telecom one-tap
// login page. One-tap login is not rebuilt; the page only closes itself.
package cn.jiguang.verifysdk;

import android.app.Activity;
import android.os.Bundle;

public class CtLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
