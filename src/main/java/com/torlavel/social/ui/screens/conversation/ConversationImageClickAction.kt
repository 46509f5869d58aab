/*
 * Passes the target's image and thumbnail URLs to the click callback, turning a null thumbnail
 * into an empty string; a null target does nothing.
 */
package com.torlavel.social.ui.screens.conversation

internal class ConversationImageClickAction(
    private val imageDetailTarget: ConversationImageDetailTarget?,
    private val onImageClick: (String, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        imageDetailTarget?.let { target ->
            onImageClick(target.imageUrl, target.thumbnailUrl.orEmpty())
        }
    }
}
