/*
 * A factory that builds a ListenerRegistry from the set of every ListenerRegistry.Entry the
 * ResultHolder provides.
 */
package provider.factory;

import java.util.Set;

import component.InstanceFactory;
import component.ResultHolder;

import listener.ListenerRegistry;

public final class ListenerRegistryProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        Set entries = resultHolder.getSet(ListenerRegistry.Entry.class);
        return new ListenerRegistry(entries);
    }
}
