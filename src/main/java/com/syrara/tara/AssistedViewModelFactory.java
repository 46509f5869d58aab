/*
 * Abstract entry point that hands Hilt's view-model factory two maps keyed by view-model class.
 * One map holds plain view-model providers and the other holds assisted factories.
 */
package com.syrara.tara;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;

import javax.inject.Provider;

public abstract class AssistedViewModelFactory implements HiltViewModelFactory.ViewModelFactoriesEntryPoint, ViewModelComponent, GeneratedComponent {
  /**
   * Map values are typed as Object, so callers must cast each one to the factory type they expect.
   */
  @Override
  public abstract Map<Class<?>, Object> getHiltViewModelAssistedMap();

  @Override
  public abstract Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap();
}
