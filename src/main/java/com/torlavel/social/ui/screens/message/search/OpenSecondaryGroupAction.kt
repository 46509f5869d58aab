/*
 * Binds one message group to the openSecondaryMessageGroup callback, giving a row a no-argument
 * click handler for that group.
 */
package com.torlavel.social.ui.screens.message.search

internal class OpenSecondaryGroupAction(
    private val openSecondaryMessageGroup: (com.torlavel.social.model.message.MessageSearchMessageGroup) -> Unit,
    private val group: com.torlavel.social.model.message.MessageSearchMessageGroup
) : () -> Unit {
    override fun invoke() {
        openSecondaryMessageGroup(group)
    }
}
