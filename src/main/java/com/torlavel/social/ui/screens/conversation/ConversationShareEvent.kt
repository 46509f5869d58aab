/*
 * Closed set of share outcomes carried by ConversationShareActions.events; every case is a
 * singleton object with no data, so an exhaustive when needs no else branch.
 */
package com.torlavel.social.ui.screens.conversation

sealed interface ConversationShareEvent {
    object ShareEventNone : ConversationShareEvent
    object ShareEventFailed : ConversationShareEvent
    object ShareEventPublishGuide : ConversationShareEvent
    object ShareEventWeChatOpened : ConversationShareEvent
    object ShareEventCopied : ConversationShareEvent
    object ShareEventDismissed : ConversationShareEvent
    object ShareEventSent : ConversationShareEvent
    object ShareEventNoteUpdated : ConversationShareEvent
}
