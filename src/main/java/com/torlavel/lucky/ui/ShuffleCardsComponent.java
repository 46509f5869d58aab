/*
 * Declares the no-argument inject method that ActivityContextListener calls on first context.
 */
package com.torlavel.lucky.ui;

public interface ShuffleCardsComponent {
    void inject();
}
