/*
 * Three constants naming navigation outcomes after a successful profile status action.
 */
package com.torlavel.social.ui.screens.profile

internal enum class ProfileStatusSuccessAction {
    POP_CURRENT,
    POP_UPDATE_GRAPH,
    OPEN_MY_PROFILE_TAB
}
