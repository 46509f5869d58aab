/*
 * Shared click handler that does nothing, for clicks that must be ignored.
 */
package com.torlavel.social.ui.screens.teenmode

internal object NoOpClick : Function0<Unit> {
    override fun invoke() = Unit
}
