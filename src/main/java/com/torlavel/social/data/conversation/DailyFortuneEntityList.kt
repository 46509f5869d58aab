/*
 * Turns a nullable daily fortune list item into a one-element collection, or empty when null.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity

internal fun dailyFortuneEntityList(entity: ConversationListItemEntity?): Collection<ConversationListItemEntity> =
    listOfNotNull(entity)
