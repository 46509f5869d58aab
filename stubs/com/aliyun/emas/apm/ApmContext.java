// Stand-in for Aliyun EMAS APM's ApmContext (com.aliyun.emas.apm): the started SDK's options and
// components. APM is not rebuilt: the context holds the options it was given and no components.
package com.aliyun.emas.apm;

import android.content.Context;

public class ApmContext {
    private static volatile ApmContext instance;
    private final ApmOptions options;

    ApmContext(ApmOptions options) {
        this.options = options;
    }

    public static ApmContext getInstance() {
        return instance;
    }

    static void setInstance(ApmContext context) {
        instance = context;
    }

    public ApmOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return options.getApplication();
    }

    /** The component registered for the type; none are, since the products are not started. */
    public <T> T get(Class<T> type) {
        return null;
    }
}
