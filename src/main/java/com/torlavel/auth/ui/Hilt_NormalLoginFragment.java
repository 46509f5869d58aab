/*
 * Wires Dagger Hilt injection into NormalLoginFragment on top of BaseVVDFragment. On attach it
 * creates a context wrapper bound to this fragment through FragmentComponentManager and then
 * injects members once through NormalLoginFragmentComponent. getContext returns that wrapper in
 * place of the host context, and onGetLayoutInflater clones the inflater onto such a wrapper, so
 * views inflated for the fragment see this component. Both onAttach overloads may run during one
 * attach, and the injected flag absorbs the repeat.
 */
package com.torlavel.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.android.basiclib.base.fragment.BaseVVDFragment;
import com.android.basiclib.base.vm.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_NormalLoginFragment<VM extends BaseViewModel, VB extends ViewBinding> extends BaseVVDFragment<VM, VB> implements GeneratedComponentManager {
  /**
   * Created once on the first attach and reused on later ones; never cleared here.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read from the host context together with the wrapper; when true, getContext keeps handing out
   * the wrapper even while the fragment has no host context.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManagerCache;

  private final Object lock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

    @Override
    public void onAttach(Context context) {
        // Calling super first makes super.getContext() non-null when the wrapper is built.
        super.onAttach(context);
        this.ensureContextWrapper();
        this.inject();
    }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    if (componentManagerCache == null) {
      synchronized (lock) {
        if (componentManagerCache == null) {
          componentManagerCache = createComponentManager();
        }
      }
    }
    return componentManagerCache;
  }

  @Override
  public Context getContext() {
    // Before attach, super.getContext() is null, and unless the flag is set this returns null
    // instead of a wrapper left over from an earlier attach.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // A wrapper left from an earlier attach must belong to this same activity; a fragment
        // reattached to a new activity fails with IllegalStateException.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextWrapper();
        this.inject();
    }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      // The wrapper is built from the host context at first attach and never rebuilt.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Runs the member injection only once, however often the fragment is attached.
  protected void inject() {
    if (!injected) {
      injected = true;
      ((NormalLoginFragmentComponent) generatedComponent())
          .injectNormalLoginFragment((NormalLoginFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning onto a wrapper of the inflater lets inflated views resolve dependencies from
        // this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
