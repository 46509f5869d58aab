/*
 * Declares one method, componentManager, which takes no arguments and returns nothing.
 */
package com.torlavel.lucky.ui;

public interface ComponentManagerProvider {
    void componentManager();
}
