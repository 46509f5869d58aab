/*
 * Component factory that builds a ContextComponent from the Context that the supplied
 * ComponentContainer holds under the Context class.
 */
package mlkit.tasks;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;

/**
 * {@link ComponentFactory} implementation for {@link ContextComponent} component.
 */
public final class ContextComponentFactory implements ComponentFactory {
    @Override
    public Object create(ComponentContainer container) {
        return new ContextComponent(container.get(Context.class));
    }
}
