package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.RelationStage

/**
 * The chat preview line on a profile: the chat input hint for this relation, naming the peer by
 * pronoun (gender 1 gives "他", any other value "她", as the other pronoun texts of the app do).
 */
fun relationChatPreviewText(relationStage: RelationStage?, gender: Int, addedAddressBook: Boolean?): String =
    ConversationPrompts.relationStageHint(
        stage = relationStage,
        addedAddressBook = addedAddressBook,
        peerName = if (gender == 1) "他" else "她"
    )
