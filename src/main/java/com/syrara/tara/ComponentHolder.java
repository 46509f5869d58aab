package com.syrara.tara;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;

/**
 * Builds the retained (per activity, surviving configuration changes) component on top of the
 * app-wide component; AppComponent.retainedComponentBuilder hands a new one out on each call.
 */
public final class ComponentHolder implements ActivityRetainedComponentBuilder {
  public final AppComponent singletonComponent;

  private SavedStateHandleHolder savedStateHandleHolder;

  public ComponentHolder(AppComponent singletonComponent) {
    this.singletonComponent = singletonComponent;
  }

  @Override
  public ComponentHolder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
    this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
    return this;
  }

  @Override
  public ActivityRetainedComponent build() {
    Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
    return new ActivityRetainedComponentImpl(singletonComponent, savedStateHandleHolder);
  }
}
