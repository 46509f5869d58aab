/*
 * Declares the one method that fills AboutTaraActivity's injected dependencies.
 */
package com.torlavel.auth.ui;

/**
 * The generated activity component is cast to this type to inject AboutTaraActivity.
 */
public interface AboutTaraActivityInjector {
  void injectAboutTaraActivity(AboutTaraActivity aboutTaraActivity);
}
