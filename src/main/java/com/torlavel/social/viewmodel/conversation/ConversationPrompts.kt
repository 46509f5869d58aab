/*
 * Picks the chat input hint from the relation stage and address-book flag, falling back to the
 * add-contact prompt.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.RelationStage

/**
 * Prompt texts of the chat screen that depend on the relation with the peer.
 */
object ConversationPrompts {

    /** The stranger guide: asks to add the peer (or "对方" when the name is unknown) as a contact. */
    fun addContactPrompt(peerName: String?): String =
        "添加${peerName?.takeIf { it.isNotBlank() } ?: "对方"}为联系人后即可直接聊天"

    /**
     * The input hint. A direct relation, or a Tara-mediated one already in the address book, may
     * send freely; any other stage (or none known yet) gets the stranger hint.
     */
    fun relationStageHint(stage: RelationStage?, addedAddressBook: Boolean?, peerName: String?): String =
        when {
            stage == RelationStage.HumanDirect -> "发消息"
            // A Tara-mediated relation needs addedAddressBook to be exactly true; a null or false
            // value gets the stranger prompt.
            stage == RelationStage.TaraMediated && addedAddressBook == true -> "发消息"
            else -> addContactPrompt(peerName)
        }
}
