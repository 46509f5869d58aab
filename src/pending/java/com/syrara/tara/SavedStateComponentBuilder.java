package com.syrara.tara;

import androidx.lifecycle.SavedStateHandle;

import com.google.android.gms.internal.mlkit_vision_common.Oou30070;

import java.util.Objects;

public final class SavedStateComponentBuilder implements u81eau4e3b.O8u3007oO8u300788 {
  public final AppComponent appComponent;

  public final ActivityRetainedComponentImpl moduleComponent;

  public SavedStateHandle savedStateHandle;

  public u81eau6cd5u5f3au4fe1u6587.u3007O8 savedStateFactory;

  public SavedStateComponentBuilder(AppComponent appComponent,
      ActivityRetainedComponentImpl moduleComponent) {
    this.appComponent = appComponent;
    this.moduleComponent = moduleComponent;
  }

  public ViewModelComponentImpl build() {
    // build fails if either the saved state handle or the factory has not been set.
    Oou30070.IL1Iii(savedStateHandle, SavedStateHandle.class);
    Oou30070.IL1Iii(savedStateFactory, u81eau6cd5u5f3au4fe1u6587.u3007O8.class);
    // The factory is required for build to succeed, but it is not passed on to the component.
    return new ViewModelComponentImpl(appComponent, moduleComponent, savedStateHandle);
  }

  @Override
  public SavedStateComponentBuilder IL1Iii(SavedStateHandle savedStateHandle) {
    // A null handle is rejected immediately rather than at build time.
    this.savedStateHandle = Objects.requireNonNull(savedStateHandle);
    return this;
  }
}
