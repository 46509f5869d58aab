/*
 * A factory that builds a ComponentHolder from the MlKitContext that the ResultHolder resolves.
 */
package provider.factory;

import component.InstanceFactory;
import component.ResultHolder;

import holder.ComponentHolder;

import mlkit.tasks.MlKitContext;

public final class ComponentHolderProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        return new ComponentHolder(resultHolder.get(MlKitContext.class));
    }
}
