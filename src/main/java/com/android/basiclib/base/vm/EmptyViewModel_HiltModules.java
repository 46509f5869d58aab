/*
 * Pairs EmptyViewModel with ViewModel through the abstract binds method, and supplies a key string
 * equal to EmptyViewModel's fully qualified class name.
 */
package com.android.basiclib.base.vm;

import androidx.lifecycle.ViewModel;

public final class EmptyViewModel_HiltModules {
  private EmptyViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(EmptyViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.android.basiclib.base.vm.EmptyViewModel";
    }
  }
}
