/*
 * A factory that builds a ListenerRegistry.Entry pairing Listener.class with the getLazy handle
 * for ComponentHolder.
 */
package provider.factory;

import component.InstanceFactory;
import component.ResultHolder;

import holder.ComponentHolder;

import listener.Listener;
import listener.ListenerRegistry;

public final class ListenerEntryProvider implements InstanceFactory {
    @Override
    public final Object create(ResultHolder resultHolder) {
        return new ListenerRegistry.Entry(
                Listener.class,
                resultHolder.getLazy(ComponentHolder.class)
        );
    }
}
