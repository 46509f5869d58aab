/*
 * A factory that builds a ModelManager from the MlKitContext that the ResultHolder resolves.
 */
package provider.factory;

import component.InstanceFactory;
import component.ResultHolder;

import mlkit.tasks.MlKitContext;

import model.ModelManager;

public final class ModelManagerProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        return new ModelManager(resultHolder.get(MlKitContext.class));
    }
}
