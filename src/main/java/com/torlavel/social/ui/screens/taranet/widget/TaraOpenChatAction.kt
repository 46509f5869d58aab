/*
 * Function object that forwards each invoke to the stored onToChatClick callback.
 */
package com.torlavel.social.ui.screens.taranet.widget

class TaraOpenChatAction(
    private val onToChatClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onToChatClick()
    }
}
