/*
 * Declares one method, ensureInjected, which takes no arguments and returns nothing.
 */
package com.torlavel.lucky.ui;

public interface ActivityInjectable {
    void ensureInjected();
}
