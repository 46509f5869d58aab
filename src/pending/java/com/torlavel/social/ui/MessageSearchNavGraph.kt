package com.torlavel.social.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.ui.navigation.MessageSearchMessageDetailsRoute
import com.torlavel.social.ui.navigation.MessageSearchMoreRoute
import com.torlavel.social.ui.navigation.MessageSearchRoute

/**
 * Registers the message search flow: the search list, the "more" list, and a details screen that
 * both lists open.
 */
private fun NavGraphBuilder.messageSearchNavGraph(
    navController: NavHostController,
    socialMainViewModel: SocialMainViewModel,
) {
    // Drag state lives in this destination, so it resets each time the search entry is recreated
    // and is read by both transform lambdas below.
    composable<MessageSearchRoute> {
        // 0 means at rest and 1 means fully dragged away. At 0.5 the content is at alpha 0.86 and
        // scale 0.9825, shifted half the width right.
        var dragProgress by remember { mutableFloatStateOf(0f) }
        var dragActive by remember { mutableStateOf(false) }
        // The backdrop starts a full width to the left (progress 0 gives -1 × width) and slides in
        // as the content slides out, reaching 0 at progress 1.
        MessageSearchScreen(
            openMessageDetails = { message ->
                MessageSearchMessageDetailsRepository.messageId = message.id
                MessageSearchMessageDetailsRepository.messageType = message.type
                MessageSearchMessageDetailsRepository.messageText = message.content
                MessageSearchMessageDetailsRepository.messageSenderName = message.senderName
                MessageSearchMessageDetailsRepository.messageCreatedAt = message.createdAt
                navController.navigate(
                    MessageSearchMessageDetailsRoute(
                        messageId = message.id,
                        conversationId = MessageSearchRepository.conversationId,
                    )
                )
            },
            onDragProgressChanged = { progress, active ->
                dragProgress = progress
                dragActive = active
            },
            onDismiss = { navController.popBackStack() },
            contentTransform = {
                MotionTransform(
                    alpha = 1f - dragProgress * 0.28f,
                    translationX = size.width * dragProgress.coerceIn(0f, 1f),
                    scaleX = 1f - dragProgress * 0.035f,
                    scaleY = 1f - dragProgress * 0.035f,
                    clipRect = dragActive,
                )
            },
            backdropTransform = {
                MotionTransform(
                    alpha = (1f - dragProgress * 0.34f).coerceAtLeast(0f),
                    translationX = size.width * (dragProgress - 1f).coerceIn(-1f, 0f),
                )
            },
        )
    }
    // Opens details the same way as the search screen: it fills the shared details repository
    // before navigating, so the details screen finds its fields already set.
    composable<MessageSearchMoreRoute> {
        MessageSearchMoreScreen(
            openMessageDetails = { message ->
                MessageSearchMessageDetailsRepository.messageId = message.id
                MessageSearchMessageDetailsRepository.messageType = message.type
                MessageSearchMessageDetailsRepository.messageText = message.content
                MessageSearchMessageDetailsRepository.messageSenderName = message.senderName
                MessageSearchMessageDetailsRepository.messageCreatedAt = message.createdAt
                navController.navigate(
                    MessageSearchMessageDetailsRoute(
                        messageId = message.id,
                        conversationId = MessageSearchRepository.conversationId,
                    )
                )
            },
            onBack = { navController.popBackStack() },
        )
    }
    // The details screen gets only onBack. Its content comes from
    // MessageSearchMessageDetailsRepository, which must be written before this route is navigated
    // to.
    composable<MessageSearchMessageDetailsRoute> { entry ->
        MessageSearchMessageDetailsScreen(onBack = { navController.popBackStack() })
    }
}
