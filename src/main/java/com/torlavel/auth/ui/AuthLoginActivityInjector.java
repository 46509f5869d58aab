/*
 * Declares the one method that fills AuthLoginActivity's injected dependencies.
 */
package com.torlavel.auth.ui;

/**
 * The generated activity component is cast to this type to inject AuthLoginActivity.
 */
public interface AuthLoginActivityInjector {
  void injectAuthLoginActivity(AuthLoginActivity authLoginActivity);
}
