/*
 * Holds a mutable offset, a scale and two flags, which reset() sets back to zero and false.
 */
package com.torlavel.social.ui.components

internal class CometState {
    var offset = 0f
    var scale = 0f
    var flagged = false
    var dirty = false

    fun reset() {
        offset = 0f
        scale = 0f
        flagged = false
        dirty = false
    }
}
