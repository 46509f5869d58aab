// Stand-in for the China Mobile SDK's GenLoginAuthActivity (com.cmic.gen.sdk.view): the one-tap login
// page. One-tap login is not rebuilt; the page only closes itself.
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;

public class GenLoginAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
