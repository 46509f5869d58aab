/*
 * Joins a BaseVVDFragment to Hilt. Either onAttach overload builds the fragment's context wrapper
 * once and then runs injection once, guarded by the injected flag. getContext and
 * onGetLayoutInflater hand out wrapped contexts, so lookups from the fragment and its inflated
 * views reach its component. The component manager is created lazily, at most once, and is shared
 * by generatedComponent and componentManager.
 */
package com.torlavel.lucky.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.android.basiclib.base.fragment.BaseVVDFragment;
import com.android.basiclib.base.vm.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;

public abstract class Hilt_DrawCardGeneralFragment<VM extends BaseViewModel, VB extends ViewBinding> extends BaseVVDFragment<VM, VB> implements GeneratedComponentManager {
    public volatile FragmentComponentManager component;

  public final Object componentLock = new Object();

  public ContextWrapper contextWrapper;

  public boolean contextInjected;

  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return lazyComponentManager().generatedComponent();
  }

  public GeneratedComponentManager componentManager() {
    return lazyComponentManager();
  }

  public final FragmentComponentManager lazyComponentManager() {
    // Double-checked locking on componentLock; the volatile field makes the created manager
    // visible to threads that skip the lock.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = new FragmentComponentManager(this);
        }
      }
    }
    return component;
  }

  @Override
  @CallSuper
  @MainThread
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // A non-null wrapper means this fragment was attached before, so the activity underneath it
    // must be the one now passed in.
    Context context = contextWrapper;
    boolean areIsolatedContextAndActivityContextSame = true;
    if (context != null) {
      // Unwrap down to the activity behind the component context
      while (context instanceof ContextWrapper && !(context instanceof Activity)) {
        context = ((ContextWrapper) context).getBaseContext();
      }
      areIsolatedContextAndActivityContextSame = context == activity;
    }
    // Fails when a retained fragment is re-attached to a different activity, because the old
    // wrapper would still lead back to the old one.
    dagger.hilt.internal.Preconditions.checkState(areIsolatedContextAndActivityContextSame, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    injectIfNecessary();
  }

  @Override
  public Context getContext() {
    // Before the first attach, or once the host context is gone, this returns null unless the flag
    // read in initializeComponentContext allows returning the stored wrapper.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
    // The fragment component hands on its activity's key set and view-model component builder.
    return DefaultViewModelFactories.getFragmentFactory(this, defaultFactory);
  }

  public final void initializeComponentContext() {
    // Runs only the first time, so the wrapper and the contextInjected flag are fixed by the
    // context present at first attach.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  private void injectIfNecessary() {
    // The flag makes injection run once, even though both onAttach overloads call here. The
    // component is cast to ComponentManagerProvider and its componentManager is called.
    if (!injected) {
      injected = true;
      ComponentManagerProvider componentManagerProvider = (ComponentManagerProvider) this.generatedComponent();
      DrawCardGeneralFragment generalFragment = (DrawCardGeneralFragment) this;
      componentManagerProvider.componentManager();
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater onto a context wrapper tied to this fragment, so views it inflates get
    // that context rather than the activity's.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  @CallSuper
  public final void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    injectIfNecessary();
  }
}
