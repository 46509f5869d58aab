/*
 * Connects Dagger Hilt injection to AboutTaraActivity on top of BaseVVDLoadingActivity. The
 * constructor registers a context-available listener, and that callback calls inject. inject
 * obtains the activity component through a lazily created ActivityComponentManager, casts it to
 * AboutTaraActivityInjector and injects the activity's members. The default ViewModel factory is
 * wrapped so ViewModels can be provided from the same component.
 */
package com.torlavel.auth.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.android.basiclib.base.activity.BaseVVDLoadingActivity;
import com.android.basiclib.base.vm.BaseViewModel;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_AboutTaraActivity<VM extends BaseViewModel, VB extends ViewBinding> extends BaseVVDLoadingActivity<VM, VB> implements GeneratedComponentManager {
  /**
   * Volatile so a manager created under the lock is seen fully built by threads that read it
   * without locking.
   */
  private volatile ActivityComponentManager componentManagerCache;

  private final Object lock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {

      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: after the first creation the lock is skipped, and the second check
    // inside the lock keeps racing threads from creating two managers.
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
   * Overridable hook; componentManager calls it at most once and caches the result.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // Runs the member injection only once, on the first available context.
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AboutTaraActivityInjector) generatedComponent())
          .injectAboutTaraActivity((AboutTaraActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_AboutTaraActivity() {
    // Registering in the constructor puts the listener in place before the activity's context
    // becomes available, so injection runs ahead of onCreate in subclasses.
    registerContextListener();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory rather than replacing it, so it remains available to the
    // wrapper as a fallback.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
