/*
 * Serializable choice between the contacts and conversations search result sections.
 */
package com.torlavel.social.model.message

import kotlinx.serialization.Serializable

@Serializable
enum class MessageSearchSecondaryType {
    Contacts,

    Conversations,
}
