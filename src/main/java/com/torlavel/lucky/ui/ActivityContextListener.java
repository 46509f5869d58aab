/*
 * Runs member injection for a Hilt_ShuffleCardsActivity when its context first becomes available.
 * It sets the activity's injected flag, then calls inject() on the activity's generated component.
 */
package com.torlavel.lucky.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class ActivityContextListener implements OnContextAvailableListener {
  public final Hilt_ShuffleCardsActivity activity;

  public ActivityContextListener(Hilt_ShuffleCardsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    Hilt_ShuffleCardsActivity activity = this.activity;
    // Inject only once, on the first context that becomes available.
    if (!activity.injected) {
      // The flag is set before inject() runs, so if inject() throws, later context callbacks still
      // skip injection.
      activity.injected = true;
      ShuffleCardsComponent component = (ShuffleCardsComponent) activity.generatedComponent();
      ShuffleCardsActivity shuffleCardsActivity = (ShuffleCardsActivity) activity;
      component.inject();
    }
  }
}
