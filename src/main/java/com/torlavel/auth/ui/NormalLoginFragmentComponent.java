/*
 * Declares the one method that fills NormalLoginFragment's injected dependencies.
 */
package com.torlavel.auth.ui;

/**
 * The generated fragment component is cast to this type to inject NormalLoginFragment.
 */
public interface NormalLoginFragmentComponent {
  void injectNormalLoginFragment(NormalLoginFragment normalLoginFragment);
}
