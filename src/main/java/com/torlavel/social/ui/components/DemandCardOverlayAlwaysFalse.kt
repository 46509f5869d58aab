/*
 * A function object taking no arguments that always returns false.
 */
package com.torlavel.social.ui.components

private object DemandCardOverlayAlwaysFalse : () -> Boolean {
    override fun invoke(): Boolean = false
}
