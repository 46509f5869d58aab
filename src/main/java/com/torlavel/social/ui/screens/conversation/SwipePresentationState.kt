package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.conversation.ConversationSwipePresentationSnapshot

/** The swipe presentation as it is now; read at call time so taps see the latest expanded row. */
internal fun State<ConversationSwipePresentationSnapshot>.unwrapSwipePresentation(): ConversationSwipePresentationSnapshot = value
