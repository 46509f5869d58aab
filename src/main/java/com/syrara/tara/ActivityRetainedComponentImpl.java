/*
 * Hilt retained-activity component for the app. It keeps the app component and the
 * SavedStateHandleHolder it was created with, and creates one ActivityRetainedLifecycle at
 * construction. It hands out builders for activity components; each builder needs an activity
 * before build and then creates an ActivityComponentImpl tied to this component and the same app
 * component. The getter always returns the lifecycle created here, so every activity component
 * built from this one shares that single lifecycle.
 */
package com.syrara.tara;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.Preconditions;

/**
 * Retained-scope component: one per activity across configuration changes. It builds the
 * activity components and owns the retained lifecycle.
 */
public final class ActivityRetainedComponentImpl implements ActivityRetainedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    GeneratedComponent {
  public final AppComponent singletonComponent;

  public final SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Created once from the Hilt lifecycle module, so it lives exactly as long as this component.
   */
  private final ActivityRetainedLifecycle activityRetainedLifecycle =
      ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

  public ActivityRetainedComponentImpl(AppComponent singletonComponent,
      SavedStateHandleHolder savedStateHandleHolder) {
    this.singletonComponent = singletonComponent;
    this.savedStateHandleHolder = savedStateHandleHolder;
  }

  @Override
  public ActivityComponentBuilder activityComponentBuilder() {
    // Each call returns a new builder, so each builder keeps its own activity field.
    return new ActivityComponentBuilder() {
      private Activity activity;

      @Override
      public ActivityComponentBuilder activity(Activity activity) {
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public ActivityComponent build() {
        // Throws IllegalStateException when activity(...) was not called first.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityComponentImpl(singletonComponent, ActivityRetainedComponentImpl.this);
      }
    };
  }

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return activityRetainedLifecycle;
  }
}
