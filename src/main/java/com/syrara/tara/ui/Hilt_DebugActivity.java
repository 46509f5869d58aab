/*
 * Base activity that wires injection for DebugActivity. The constructor registers a listener that
 * injects once the context exists, and generatedComponent() lazily creates one
 * ActivityComponentManager per activity and returns its component. The default ViewModel factory
 * is whatever HiltFactories builds from this activity and the parent's factory.
 */
package com.syrara.tara.ui;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.android.basiclib.base.activity.BaseVVDActivity;
import com.android.basiclib.base.vm.BaseViewModel;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_DebugActivity<VM extends BaseViewModel, VB extends ViewBinding> extends BaseVVDActivity<VM, VB> implements GeneratedComponentManager {
    /**
     * The field is volatile so that a manager created by one thread is seen fully built by others
     * reading it without the lock.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    public final java.lang.Object componentManagerLock = new java.lang.Object();

    public boolean injected = false;

    public Hilt_DebugActivity() {
        super();

        // Injects the activity once its context becomes available.
        addOnContextAvailableListener(new DebugActivityContextListener(this));
    }


    @Override()
    public final java.lang.Object generatedComponent() {
        // The outer null check skips locking once the manager exists. The inner check, made under
        // the lock, stops two threads that both saw null from each creating a manager.
        if ((componentManager == null)) {
            synchronized (componentManagerLock) {
                if ((componentManager == null)) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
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
