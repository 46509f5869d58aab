/*
 * Five search scopes with integer codes; requireValid rejects Unknown, code zero.
 */
package com.torlavel.social.model.foundation

enum class ConversationSearchScope(val value: Int) {
    Unknown(0),
    All(1),
    Contacts(2),
    Conversations(3),
    MessageHits(4);

    companion object
}
