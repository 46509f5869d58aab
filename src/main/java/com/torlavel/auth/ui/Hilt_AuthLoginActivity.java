/*
 * Applies Dagger Hilt injection to AuthLoginActivity, which builds on BaseVVDActivity. A listener
 * added in the constructor calls inject when the context becomes available. inject reads the
 * component from a manager built once on demand and injects the activity through
 * AuthLoginActivityInjector. The ViewModel factory is swapped for one created by
 * DefaultViewModelFactories.
 */
package com.torlavel.auth.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.android.basiclib.base.activity.BaseVVDActivity;
import com.android.basiclib.base.vm.BaseViewModel;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_AuthLoginActivity<VM extends BaseViewModel, VB extends ViewBinding> extends BaseVVDActivity<VM, VB> implements GeneratedComponentManager {
  /**
   * Read outside the lock in componentManager, so it is volatile to publish the finished manager
   * safely.
   */
  private volatile ActivityComponentManager componentManagerCache;

  private final Object lock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    // Checked before and after taking the lock so concurrent first calls still produce a single
    // manager and later calls take no lock.
    if (componentManagerCache == null) {
      synchronized (lock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  /**
   * Subclasses may override this to supply another manager; it is called only when the cache is
   * empty.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // Runs the member injection only once, on the first available context.
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AuthLoginActivityInjector) generatedComponent())
          .injectAuthLoginActivity((AuthLoginActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_AuthLoginActivity() {
    // Must run in the constructor so the listener exists before the context is first made
    // available.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {

      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Keeps the superclass factory as the delegate passed into the activity factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
