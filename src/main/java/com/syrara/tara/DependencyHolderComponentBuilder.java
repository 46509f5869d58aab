/*
 * Fragment-component builder that keeps the app, retained and activity components it was given.
 * fragment() must be called with a non-null fragment before build(). build() then creates a
 * DependencyHolder from the three stored components.
 */
package com.syrara.tara;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builds the fragment component on top of the activity component; ActivityComponentImpl hands out
 * a new one on each call.
 */
public final class DependencyHolderComponentBuilder implements FragmentComponentBuilder {
  public final AppComponent appComponent;

  public final ActivityRetainedComponentImpl moduleComponent;

  public final ActivityComponentImpl activityComponent;

  private Fragment fragment;

  public DependencyHolderComponentBuilder(AppComponent appComponent,
      ActivityRetainedComponentImpl moduleComponent, ActivityComponentImpl activityComponent) {
    this.appComponent = appComponent;
    this.moduleComponent = moduleComponent;
    this.activityComponent = activityComponent;
  }

  @Override
  public DependencyHolderComponentBuilder fragment(Fragment fragment) {
    // A null fragment throws NullPointerException here, before build is reached.
    this.fragment = Preconditions.checkNotNull(fragment);
    return this;
  }

  @Override
  public DependencyHolder build() {
    // Throws IllegalStateException when fragment() was never called.
    Preconditions.checkBuilderRequirement(fragment, Fragment.class);
    return new DependencyHolder(appComponent, moduleComponent, activityComponent);
  }
}
