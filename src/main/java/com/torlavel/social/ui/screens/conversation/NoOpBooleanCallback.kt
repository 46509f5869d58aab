/*
 * A Boolean callback that accepts any value and does nothing.
 */
package com.torlavel.social.ui.screens.conversation

private object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
