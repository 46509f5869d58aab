/*
 * Declares one method, injectMembers, which takes no arguments and returns nothing.
 */
package com.torlavel.lucky.ui;

public interface MomentItem {
    void injectMembers();
}
