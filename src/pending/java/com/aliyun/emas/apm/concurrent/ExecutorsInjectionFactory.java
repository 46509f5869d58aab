/*
 * ComponentFactory adapter that passes the container to
 * ExecutorsRegistrar.createExecutorsInjection; it holds no state, so each create call simply
 * delegates.
 */
package com.aliyun.emas.apm.concurrent;

import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentFactory;

public final class ExecutorsInjectionFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        return ExecutorsRegistrar.createExecutorsInjection(container);
    }
}
