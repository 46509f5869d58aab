/*
 * Provides a shared click callback that does nothing when invoked.
 */
package com.torlavel.social.ui.screens

internal object RetryBarNoopAction : () -> Unit {
    override fun invoke() {
        // Does nothing.
    }
}
