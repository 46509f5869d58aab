package viewmodel.hilt;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.OO880;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import java.util.Set;

import viewmodel.delegate.ViewModelDelegate;

public final class HiltFactories {

    public interface HiltEntryPoint {
        HiltInternalFactoryFactory getHiltInternalFactoryFactory();
    }

    public interface HiltFactoryProvider {
        HiltInternalFactoryFactory getHiltInternalFactoryFactory();
    }

    public static final class HiltInternalFactoryFactory {
        public final Set<String> viewModelKeys;
        public final ViewModelDelegate delegateFactory;

        public HiltInternalFactoryFactory(Set<String> set, ViewModelDelegate viewModelDelegate) {
            this.viewModelKeys = set;
            this.delegateFactory = viewModelDelegate;
        }
    }

    /**
     * Builds the Hilt view model factory from the activity's entry point, wrapping the given
     * factory as the fallback for view models without Hilt keys.
     */
    public static HiltViewModelFactory createViewModelFactory(ComponentActivity componentActivity, ViewModelProvider.Factory factory) {
        // Fails with a ClassCastException if the resolved component does not implement
        // HiltFactoryProvider.
        HiltInternalFactoryFactory hiltInternalFactoryFactory = ((HiltFactoryProvider) OO880.I1I(componentActivity, HiltFactoryProvider.class)).getHiltInternalFactoryFactory();
        // Forces a NullPointerException here if the entry point returned null, before its fields
        // are read.
        hiltInternalFactoryFactory.getClass();
        Object obj = HiltViewModelFactory.CREATION_CALLBACK_KEY;
        // Same null check on the fallback factory, so a missing one fails before construction.
        factory.getClass();
        return new HiltViewModelFactory(hiltInternalFactoryFactory.viewModelKeys, factory, hiltInternalFactoryFactory.delegateFactory);
    }
}
