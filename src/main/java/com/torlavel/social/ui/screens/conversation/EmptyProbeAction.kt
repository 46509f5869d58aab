/*
 * A ZeroArgAction that does nothing, usable wherever a probe action is required but none should
 * run.
 */
package com.torlavel.social.ui.screens.conversation

internal object EmptyProbeAction : ZeroArgAction {
    override fun invoke() = Unit
}
