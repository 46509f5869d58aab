/*
 * Shared string callback that discards its argument and does nothing.
 */
package com.torlavel.social.ui.screens.conversation

internal object IgnoredStringCallback : (String) -> Unit {
    override fun invoke(it: String) = Unit
}
