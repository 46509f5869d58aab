/*
 * Uses a hit's msgId, unprefixed, as its key, so it must be unique among shown hits.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.model.message.MessageSearchHit

private object HitMsgIdSelector : (MessageSearchHit) -> Any {
    override fun invoke(hit: MessageSearchHit): Any = hit.msgId
}
