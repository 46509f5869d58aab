/*
 * Lets the app component fill App's injected fields; Hilt_App.onCreate calls inject once.
 */
package com.syrara.tara;

public interface AppInjector {
  void inject(App app);
}
