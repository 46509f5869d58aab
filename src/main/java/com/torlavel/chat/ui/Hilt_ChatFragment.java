/*
 * Base class for ChatFragment that performs Dagger Hilt field injection and replaces the
 * fragment's context with a Hilt-aware wrapper. On attach it first builds the wrapper from the
 * host context, then injects once through a lazily created FragmentComponentManager whose
 * component is cast to ChatFragmentInjector. getContext and onGetLayoutInflater both hand out
 * contexts wrapped by FragmentComponentManager, so views the fragment inflates can reach its
 * component. The wrapper is built once and kept, which is why attaching to a different activity is
 * rejected.
 */
package com.torlavel.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.android.basiclib.base.fragment.BaseVMFragment;
import com.android.basiclib.base.vm.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;

@SuppressWarnings({
    "unchecked",
    "cast",
    "deprecation"
})
public abstract class Hilt_ChatFragment<VM extends BaseViewModel> extends BaseVMFragment<VM> implements GeneratedComponentManager {
  // volatile so the double-checked locking below hands other threads a fully built manager.
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Set before injecting, so the second onAttach call (see the Activity overload) does not inject
  // again.
  private boolean injected = false;

  public GeneratedComponentManager componentManager() {
    return componentManagerInternal();
  }

  public final FragmentComponentManager componentManagerInternal() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Built on first attach and never reset, so it keeps wrapping the first host context.
  private ContextWrapper contextWrapper;

  // Holds whether the FragmentGetContextFix flag is disabled; when true, getContext keeps
  // returning the wrapper even after the fragment is detached.
  private boolean hasHiltContext = false;

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((ChatFragmentInjector) this.generatedComponent()).injectChatFragment((ChatFragment) UnsafeCasts.<ChatFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // Builds the wrapper before injection runs.
    initContextWrapper();
    injectFragment();
  }

  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // AndroidX's onAttach(Context) also calls this overload when the host is an activity, so this
    // usually runs first. On a later attach, the activity found from the stored wrapper must be
    // this same activity, else an IllegalStateException is thrown.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectFragment();
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Uses super.getContext() because this class's own getContext returns the wrapper.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // When detached, super returns null; null is passed through unless hasHiltContext says to keep
    // returning the old wrapper.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    // Builds the wrapper here too if getContext is called while attached but before
    // initContextWrapper has run.
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManagerInternal().generatedComponent();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater into a wrapped context so views inflated by this fragment are tied to
    // its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Routes ViewModel creation through Hilt's fragment factory, with the base factory handling
    // ViewModels Hilt does not provide.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
