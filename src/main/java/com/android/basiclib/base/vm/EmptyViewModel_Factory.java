/*
 * Supplies EmptyViewModel instances: get() and newInstance() construct a new one on each call,
 * while create() returns a single shared factory held in InstanceHolder and built on first use.
 */
package com.android.basiclib.base.vm;

import dagger.internal.Factory;

public final class EmptyViewModel_Factory implements Factory<EmptyViewModel> {
  @Override
  public EmptyViewModel get() {
    return newInstance();
  }

  public static EmptyViewModel_Factory create() {
    return InstanceHolder.instance();
  }

  public static EmptyViewModel newInstance() {
    return new EmptyViewModel();
  }

  public static final class InstanceHolder {
    private static final EmptyViewModel_Factory INSTANCE = new EmptyViewModel_Factory();

    public static EmptyViewModel_Factory instance() {
      return INSTANCE;
    }

    private InstanceHolder() {
    }
  }
}
