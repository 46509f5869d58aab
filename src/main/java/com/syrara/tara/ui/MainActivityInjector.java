/*
 * Contract that the activity's component is cast to so it can inject MainActivity.
 */
package com.syrara.tara.ui;

public interface MainActivityInjector {
  void inject(MainActivity mainActivity);
}
