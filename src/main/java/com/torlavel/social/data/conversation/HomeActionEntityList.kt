/*
 * Turns an optional conversation row into a list: one element when it is present, empty when it is
 * null.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal fun ConversationListItemEntity?.homeActionEntityList(): List<ConversationListItemEntity> {
    return listOfNotNull(this)
}
