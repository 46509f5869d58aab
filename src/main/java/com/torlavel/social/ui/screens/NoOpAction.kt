/*
 * Shared singleton callback that does nothing, for any slot requiring () -> Unit.
 */
package com.torlavel.social.ui.screens

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
