/*
 * Runs when the activity gets its context. The first call sets the activity's injected flag and
 * asks its component, cast to ActivityInjectable, to ensure injection; later calls see the flag
 * set and do nothing.
 */
package com.torlavel.lucky.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class DrawCardActivityContextListener implements OnContextAvailableListener{
  public final Hilt_DrawCardActivity activity;

  public DrawCardActivityContextListener(Hilt_DrawCardActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    if (!activity.injected) {
      activity.injected = true;
      ActivityInjectable activityInjectable = (ActivityInjectable) activity.generatedComponent();
      DrawCardActivity drawCardActivity = (DrawCardActivity) activity;
      activityInjectable.ensureInjected();
    }
  }
}
