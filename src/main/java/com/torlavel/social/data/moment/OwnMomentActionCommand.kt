/*
 * Commands for acting on a moment, each identified by the ID of the moment it targets.
 */
package com.torlavel.social.data.moment

sealed interface OwnMomentActionCommand {
    val momentId: String

    /**
     * Only this command also carries the moment's current pin state.
     */
    data class TogglePin(
        override val momentId: String,
        val currentlyTop: Boolean
    ) : OwnMomentActionCommand

    data class TogglePrivacy(
        override val momentId: String
    ) : OwnMomentActionCommand

    data class Delete(
        override val momentId: String
    ) : OwnMomentActionCommand
}
