// Stand-in for Taobao Olympic (strict-mode style checks of the APM adapter) (com.taobao.monitor.olympic.common.Global): holds the app context.
package com.taobao.monitor.olympic.common;

import android.content.Context;

public final class Global {
    private static final Global INSTANCE = new Global();
    private Context context;

    private Global() {
    }

    public static Global instance() {
        return INSTANCE;
    }

    public Global setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context context() {
        return context;
    }
}
