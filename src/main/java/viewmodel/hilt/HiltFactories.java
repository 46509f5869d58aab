/*
 * Builds a Hilt view-model factory for an activity by fetching the creator entry point from the
 * activity's component and combining its view-model keys and component builder with a default
 * factory from the caller. The nested types pair a key map with a component builder and expose
 * that pair through two entry-point interfaces.
 */
package viewmodel.hilt;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;


import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Map;
import dagger.hilt.EntryPoints;

public final class HiltFactories {

    public interface HiltEntryPoint {
        HiltInternalFactoryFactory getHiltInternalFactoryFactory();
    }

    public interface HiltFactoryProvider {
        HiltInternalFactoryFactory getHiltInternalFactoryFactory();
    }

    /**
     * Pairs a class-to-flag map with a view-model component builder, keeping both references
     * exactly as the constructor receives them.
     */
    public static final class HiltInternalFactoryFactory {
        public final Map<Class<?>, Boolean> viewModelKeys;
        public final ViewModelComponentBuilder delegateFactory;

        public HiltInternalFactoryFactory(Map<Class<?>, Boolean> set, ViewModelComponentBuilder viewModelDelegate) {
            this.viewModelKeys = set;
            this.delegateFactory = viewModelDelegate;
        }
    }

    public static HiltViewModelFactory createViewModelFactory(ComponentActivity componentActivity, ViewModelProvider.Factory factory) {
        // Fails with a ClassCastException if the resolved component does not implement
        // the activity creator entry point.
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint entryPoint = EntryPoints.get(componentActivity, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint.class);
        // Forces a NullPointerException here if the entry point returned null, before it is read.
        entryPoint.getClass();
        Object obj = HiltViewModelFactory.CREATION_CALLBACK_KEY;
        // Fails fast with a NullPointerException when no default factory is passed, before the
        // entry point is asked for its keys and builder.
        factory.getClass();
        return new HiltViewModelFactory(entryPoint.getViewModelKeys(), factory, entryPoint.getViewModelComponentBuilder());
    }
}
