/*
 * A factory that builds a CancellationSource from the CancellationToken that the ResultHolder
 * resolves.
 */
package provider.factory;

import component.InstanceFactory;
import component.ResultHolder;

import mlkit.tasks.CancellationSource;
import mlkit.tasks.CancellationToken;

public final class CancellationSourceProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        return new CancellationSource(resultHolder.get(CancellationToken.class));
    }
}
