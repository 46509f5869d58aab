/*
 * Three group kinds, each paired with a fixed integer code.
 */
package com.torlavel.social.model.foundation

enum class ConversationSearchGroupType(val value: Int) {
    Unknown(0),
    Contacts(1),
    Conversations(2);

    companion object
}
