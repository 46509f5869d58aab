/*
 * Contract that the activity's component is cast to so it can inject DebugActivity.
 */
package com.syrara.tara.ui;

public interface DebugActivityInjector {
    void inject(com.syrara.tara.ui.DebugActivity debugActivity);
}
