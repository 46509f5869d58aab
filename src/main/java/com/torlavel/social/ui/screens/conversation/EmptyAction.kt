/*
 * Shared no-argument callback that does nothing when invoked.
 */
package com.torlavel.social.ui.screens.conversation

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
