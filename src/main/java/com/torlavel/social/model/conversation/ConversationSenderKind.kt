/*
 * Five sender roles that carry no serialized names or numeric values.
 */
package com.torlavel.social.model.conversation

enum class ConversationSenderKind {
    Me,
    MyTara,
    Peer,
    PeerTara,
    System,
}
