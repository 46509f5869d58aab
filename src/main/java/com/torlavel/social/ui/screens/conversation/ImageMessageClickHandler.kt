/*
 * Opens the image detail screen for a tapped image. Input panels are hidden first. The URL and the
 * optional placeholder are each wrapped as a one-element list and serialized to JSON, then passed
 * in the route with the source message's session id and message id.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal class ImageMessageClickHandler(
    private val navController: NavController,
    private val hideInputPanels: () -> Unit
) : (ConversationMessageUiState, String, String?) -> Unit {
    override fun invoke(message: ConversationMessageUiState, imageUrl: String, placeholderUrl: String?) {
        hideInputPanels()
        val encodedUrls = GsonUtils.toJson(listOf(imageUrl))
        val route = encodedUrls?.let {
            // A null or blank placeholder leaves placeholderListJson null rather than a serialized
            // empty list.
            val placeholderList = placeholderUrl?.takeIf(String::isNotBlank)?.let { listOf(it) }
            val encodedPlaceholder = placeholderList?.let(GsonUtils::toJson)
            ImageDetailRoute(
                imageListJson = it,
                placeholderListJson = encodedPlaceholder,
                sourceSessionId = message.sessionId,
                sourceMessageId = message.id
            )
        }
        // If serializing the image list returns null, no route is built and the tap only hides the
        // panels.
        if (route != null) {
            navController.navigate(route)
        }
    }
}
