/*
 * Builds TaraObservationProjectionStore instances for Dagger from a single DAO supplier. get()
 * reads the DAO and passes it through newInstance to the store's constructor, creating a new store
 * on each call.
 */
package com.torlavel.social.data;

import com.torlavel.social.data.local.dao.TaraObservationDao;

import dagger.internal.Factory;

import tasks.api.Supplier;

public final class TaraObservationProjectionStore_Factory implements Factory<TaraObservationProjectionStore> {
  private final Supplier<TaraObservationDao> daoProvider;

  public TaraObservationProjectionStore_Factory(Supplier<TaraObservationDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public TaraObservationProjectionStore get() {
    return newInstance(daoProvider.get());
  }

  public static TaraObservationProjectionStore_Factory create(
      Supplier<TaraObservationDao> daoProvider) {
    return new TaraObservationProjectionStore_Factory(daoProvider);
  }

  /**
   * Static path for callers that already hold a TaraObservationDao, skipping the supplier.
   */
  public static TaraObservationProjectionStore newInstance(TaraObservationDao dao) {
    return new TaraObservationProjectionStore(dao);
  }
}
