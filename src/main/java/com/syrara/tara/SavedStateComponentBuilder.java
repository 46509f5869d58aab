/*
 * Builder for a per-view-model component. Callers set a SavedStateHandle and a ViewModelLifecycle,
 * then build creates a HiltViewModelFactory2 tied to the app and retained components. Each setter
 * rejects null at once and returns this for chaining.
 */
package com.syrara.tara;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Preconditions;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Objects;

public final class SavedStateComponentBuilder implements ViewModelComponentBuilder {
  public final AppComponent appComponent;

  public final ActivityRetainedComponentImpl moduleComponent;

  /**
   * Null until savedStateHandle is called; build refuses to run while it is unset.
   */
  public SavedStateHandle savedStateHandle;

  public ViewModelLifecycle savedStateFactory;

  public SavedStateComponentBuilder(AppComponent appComponent,
      ActivityRetainedComponentImpl moduleComponent) {
    this.appComponent = appComponent;
    this.moduleComponent = moduleComponent;
  }

  @Override
  public HiltViewModelFactory2 build() {
    // build throws if either setter was skipped, even though only the handle is passed to the new
    // factory.
    Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
    Preconditions.checkBuilderRequirement(savedStateFactory, ViewModelLifecycle.class);
    return new HiltViewModelFactory2(appComponent, moduleComponent, savedStateHandle);
  }

  @Override
  public SavedStateComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
    this.savedStateHandle = Objects.requireNonNull(savedStateHandle);
    return this;
  }

  @Override
  public SavedStateComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
    // The lifecycle is stored only so build can check that it was set.
    this.savedStateFactory = Objects.requireNonNull(viewModelLifecycle);
    return this;
  }
}
