/*
 * Provides MomentReconcileGate objects, which take no dependencies. The factory is stateless, so
 * create returns one shared factory from InstanceHolder, while get() still builds a new gate on
 * every call.
 */
package com.torlavel.social.data.interaction;

import dagger.internal.Factory;

public final class MomentReconcileGate_Factory implements Factory<MomentReconcileGate> {
  @Override
  public MomentReconcileGate get() {
    return newInstance();
  }

  public static MomentReconcileGate_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static MomentReconcileGate newInstance() {
    return new MomentReconcileGate();
  }

  /**
   * The nested holder defers creating INSTANCE until getInstance is first called, relying on the
   * JVM to initialize the class once, on first use.
   */
  public static final class InstanceHolder {
    private static final MomentReconcileGate_Factory INSTANCE = new MomentReconcileGate_Factory();

    public static MomentReconcileGate_Factory getInstance() {
      return INSTANCE;
    }

    private InstanceHolder() {}
  }
}
