/*
 * A ZeroArgAction that does nothing, for content slots that need an action but have no behaviour.
 */
package com.torlavel.social.ui.screens.conversation

internal object EmptyContentAction : ZeroArgAction {
    override fun invoke() = Unit
}
