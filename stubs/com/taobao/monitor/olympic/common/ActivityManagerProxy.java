// Stand-in for Taobao Olympic (strict-mode style checks of the APM adapter) (com.taobao.monitor.olympic.common.ActivityManagerProxy). The checks are not rebuilt: nothing is
// hooked.
package com.taobao.monitor.olympic.common;

public final class ActivityManagerProxy {
    private ActivityManagerProxy() {
    }

    public static void instance(boolean async) {
    }
}
