/*
 * Converts each emitted list of stored emoji entities into Emoji models, and hands the conversion
 * to SpecialInlinedMap2Collector on every collect.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.local.entities.EmojiEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.chat.model.Emoji

class SpecialInlinedMap2(private val upstream: Flow<List<EmojiEntity>>) : Flow<List<Emoji?>?> {
    override suspend fun collect(collector: FlowCollector<List<Emoji?>?>) {
        upstream.collect(SpecialInlinedMap2Collector<List<EmojiEntity>>(collector))
    }
}
