/*
 * Binds displayedMessage to an image click callback, forwarding the image string and attachmentId
 * only when actionsEnabled is true.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

private class ImageClick(
    private val actionsEnabled: Boolean,
    private val onImageClick: (ConversationMessageUiState, String, String?) -> Unit,
    private val displayedMessage: ConversationMessageUiState
) : (String, String?) -> Unit {
    /**
     * A null attachmentId is passed on unchanged, without substitution.
     */
    override fun invoke(image: String, attachmentId: String?) {
        if (actionsEnabled) {
            onImageClick(displayedMessage, image, attachmentId)
        }
    }
}
