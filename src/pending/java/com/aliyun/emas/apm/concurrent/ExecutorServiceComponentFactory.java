/*
 * ComponentFactory adapter that passes the container to ExecutorsRegistrar.createExecutorService
 * and returns the result as Object; it keeps no state of its own.
 */
package com.aliyun.emas.apm.concurrent;

import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentFactory;

public final class ExecutorServiceComponentFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        return ExecutorsRegistrar.createExecutorService(container);
    }
}
