package com.syrara.tara;

import androidx.annotation.CallSuper;

import com.android.basiclib.base.BaseApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

public abstract class Hilt_App extends BaseApplication implements u5bccu4e3bu4fe1u7231.u3007Ooo {
  /**
   * The component is created lazily by the manager on first access, using a new set of modules.
   */
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      u8c10u548cu6587u8bdau656cu8c10u6587u8bdau7231.O8u3007oO8u300788 contextModule = new u8c10u548cu6587u8bdau656cu8c10u6587u8bdau7231.O8u3007oO8u300788(Hilt_App.this);
      u656cu4e1au7531u53cbu5bccu516cu5bcc.O8u3007oO8u300788 gsonModule = new u656cu4e1au7531u53cbu5bccu516cu5bcc.O8u3007oO8u300788();
      u81eau4e1au81eau7531.O8u3007oO8u300788 frameworkModule = new u81eau4e1au81eau7531.O8u3007oO8u300788();
      return new AppComponent(contextModule, gsonModule, frameworkModule);
    }
  });

  public boolean injected = false;

  @Override
  public final Object ILil() {
    return componentManager.generatedComponent();
  }

  @CallSuper
  @Override
  public final void onCreate() {
    // The flag makes sure injection runs only once, even if onCreate is called again.
    if (!injected) {
      injected = true;
      ((AppInjector) ILil()).inject(((App) this));
    }
    super.onCreate();
  }
}
