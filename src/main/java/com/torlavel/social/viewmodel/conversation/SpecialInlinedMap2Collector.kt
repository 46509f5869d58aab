/*
 * Maps each received entity list item by item with toEmoji, keeping its order and size, and emits
 * the new list downstream, so an empty list emits an empty list.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.local.entities.EmojiEntity
import com.torlavel.social.data.local.entities.toEmoji
import kotlinx.coroutines.flow.FlowCollector
import app.chat.model.Emoji

// Converts stored emoji entities to their model form.
class SpecialInlinedMap2Collector<T>(private val collector: FlowCollector<List<Emoji?>?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as List<EmojiEntity>).map { it.toEmoji() })
    }
}
