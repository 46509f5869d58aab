/*
 * Holds the save-state and restore-state flags to apply to one navigation call.
 */
package com.torlavel.social.ui.navigation

data class NavOptionsSpec(
    val saveState: Boolean,
    val restoreState: Boolean
) {
    override fun toString(): String =
        "PushMessageRootNavOptionsSpec(saveState=$saveState, restoreState=$restoreState)"
}
