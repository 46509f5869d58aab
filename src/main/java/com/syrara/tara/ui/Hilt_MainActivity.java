/*
 * Base activity that wires injection for MainActivity. It registers a MainActivityContextListener
 * at construction and builds its ActivityComponentManager lazily under double-checked locking. The
 * default ViewModel factory comes from HiltFactories wrapping the parent's factory.
 */
package com.syrara.tara.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManager {
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public Hilt_MainActivity() {
    super();

    // Injects the activity once its context becomes available.
    addOnContextAvailableListener(new MainActivityContextListener(this));
  }


  @Override
  public final java.lang.Object generatedComponent() {
    // This is a double-checked lazy init. It relies on componentManager being volatile, and the
    // second check under componentManagerLock keeps creation to a single manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return viewmodel.hilt.HiltFactories.createViewModelFactory(this,
            super.getDefaultViewModelProviderFactory());
  }
}
