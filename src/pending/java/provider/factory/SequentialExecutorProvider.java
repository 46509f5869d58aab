/*
 * A factory that returns a new ThreadLocalSequentialExecutor and needs nothing from the
 * ResultHolder.
 */
package provider.factory;

import component.InstanceFactory;
import component.ResultHolder;

import mlkit.tasks.ThreadLocalSequentialExecutor;

public final class SequentialExecutorProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        return new ThreadLocalSequentialExecutor();
    }
}
