/*
 * Holds one mutable Boolean flag, false until it is set.
 */
package com.torlavel.social.image

class ToggleState {
    var value: Boolean = false
}
