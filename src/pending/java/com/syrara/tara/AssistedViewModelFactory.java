package com.syrara.tara;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import java.util.Map;

/**
 * Exposes the view model maps that the view model factory looks up by key.
 */
public abstract class AssistedViewModelFactory implements HiltViewModelFactory.ViewModelFactoriesEntryPoint, u5bccu4e3bu4fe1u7231.O8u3007oO8u300788 {
  @Override
  public abstract Map getHiltViewModelAssistedMap();

  @Override
  public abstract Map getHiltViewModelMap();
}
