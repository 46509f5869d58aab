/*
 * A ZeroArgAction that does nothing, for sheet hooks that need an action but have no behaviour.
 */
package com.torlavel.social.ui.screens.conversation

internal object EmptySheetAction : ZeroArgAction {
    override fun invoke() = Unit
}
