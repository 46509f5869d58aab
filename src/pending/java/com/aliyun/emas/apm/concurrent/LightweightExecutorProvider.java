/*
 * Provider whose get() returns ExecutorsRegistrar.createLightweightExecutor's result, typed only
 * as Object.
 */
package com.aliyun.emas.apm.concurrent;

import com.aliyun.emas.apm.inject.Provider;

public final class LightweightExecutorProvider implements Provider {
    @Override
    public final Object get() {
        return ExecutorsRegistrar.createLightweightExecutor();
    }
}
