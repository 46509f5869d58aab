/*
 * Base activity that prepares injection for the entry activity. Its constructor registers a
 * listener built by wxentry.WXEntryContextListenerFactory, and generatedComponent() creates one
 * ActivityComponentManager on first use and returns its component. It wraps the parent's default
 * ViewModel factory with HiltFactories.
 */
package com.syrara.tara.wxapi;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_WXEntryActivity extends ComponentActivity implements GeneratedComponentManager {

    /**
     * The field is volatile so that the double-checked creation in generatedComponent() publishes
     * a fully constructed manager to other threads.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentManagerLock = new java.lang.Object();

    public boolean injected = false;

    public Hilt_WXEntryActivity() {
        super();

        // Injects the activity once its context becomes available.
        addOnContextAvailableListener(new wxentry.WXEntryContextListenerFactory(this));
    }


    @Override()
    public final java.lang.Object generatedComponent() {
        // The first check avoids the lock after creation. The second, made under
        // componentManagerLock, keeps threads racing on a null field from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @java.lang.Override()
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return viewmodel.hilt.HiltFactories.createViewModelFactory(this,
                super.getDefaultViewModelProviderFactory());
    }
}
