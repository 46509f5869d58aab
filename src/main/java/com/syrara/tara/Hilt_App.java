/*
 * Base application that builds the app-wide component lazily and injects App before the base
 * onCreate runs. The component manager calls the supplier, which creates AppComponent from
 * context, Gson and framework modules. generatedComponent returns that component, and onCreate
 * casts it to AppInjector to inject this App, guarded by a flag.
 */
package com.syrara.tara;

import androidx.annotation.CallSuper;

import com.android.basiclib.base.BaseApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManager;

import appcontext.ContextModule;
import framework.FrameworkModule;
import serialization.GsonModule;

public abstract class Hilt_App extends BaseApplication implements GeneratedComponentManager<Object> {
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Passing the application itself gives the context module an app-scoped context.
      ContextModule contextModule = new ContextModule(Hilt_App.this);
      GsonModule gsonModule = new GsonModule();
      FrameworkModule frameworkModule = new FrameworkModule();
      return new AppComponent(contextModule, gsonModule, frameworkModule);
    }
  });

  /**
   * Guards against a second injection if onCreate runs again on this instance.
   */
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @CallSuper
  @Override
  public final void onCreate() {
    // Injection comes before super.onCreate, so BaseApplication.onCreate already sees App's
    // injected fields set.
    if (!injected) {
      injected = true;
      ((AppInjector) generatedComponent()).inject(((App) this));
    }
    super.onCreate();
  }
}
