/*
 * Unlike the other injectors, injectMembers takes no argument naming its target.
 */
package com.torlavel.lucky.ui;

/**
 * The generated fragment component is cast to this type to inject DrawCardLuckFragment.
 */
public interface ShuffleCardsMembersInjector {
  void injectMembers();
}
