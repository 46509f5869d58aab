/*
 * A factory that builds a ComponentWrapper from the getLazy handle for
 * ThreadLocalSequentialExecutor, not from a direct get.
 */
package provider.factory;

import component.InstanceFactory;
import component.ResultHolder;

import mlkit.tasks.ComponentWrapper;
import mlkit.tasks.ThreadLocalSequentialExecutor;

public final class ComponentWrapperProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        return new ComponentWrapper(resultHolder.getLazy(ThreadLocalSequentialExecutor.class));
    }
}
