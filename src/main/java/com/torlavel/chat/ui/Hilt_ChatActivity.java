/*
 * Base class for ChatActivity that adds Dagger Hilt field injection on top of
 * BaseVVDLoadingActivity. The constructor registers a context-available listener, which
 * ComponentActivity dispatches during onCreate, and that callback runs injectActivity.
 * injectActivity takes the component from a lazily created ActivityComponentManager, casts it to
 * ChatActivityInjector and injects this instance as a ChatActivity. The ViewModel factory is also
 * routed through Hilt.
 */
package com.torlavel.chat.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.android.basiclib.base.activity.BaseVVDLoadingActivity;
import com.android.basiclib.base.vm.BaseViewModel;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

@SuppressWarnings({
    "unchecked",
    "cast",
    "deprecation"
})
public abstract class Hilt_ChatActivity<VM extends BaseViewModel, VB extends ViewBinding> extends BaseVVDLoadingActivity<VM, VB> implements GeneratedComponentManager {
  // volatile so the double-checked locking in componentManagerInternal hands other threads a fully
  // built manager.
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Set before injecting, so a repeated context callback does nothing.
  private boolean injected = false;

  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  public final ActivityComponentManager componentManagerInternal() {
    // Double-checked locking: the unlocked check skips the lock once the manager exists, and the
    // second check under the lock stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // Overridable factory; componentManagerInternal calls it at most once per instance.
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // Package-private, so only classes in this package can extend it.
  Hilt_ChatActivity() {
    super();
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(@NonNull Context context) {
        injectActivity();
      }
    });
  }

  // Injects this activity's dependencies once, when its context first becomes available.
  protected void injectActivity() {
    if (!injected) {
      // The unchecked cast assumes this object really is a ChatActivity; another subclass would
      // fail with ClassCastException.
      injected = true;
      ((ChatActivityInjector) generatedComponent()).injectChatActivity((ChatActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManagerInternal().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory builds Hilt-enabled ViewModels and falls back to the base factory
    // for the rest.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
