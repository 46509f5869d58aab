/*
 * Logs the frame summary at INFO, then emits the frame text, tagged with the owning user's id, to
 * the client's messages flow; the call suspends for as long as that emit does.
 */
package com.torlavel.social.net

import logging.AppLogger
import android.util.Log

internal suspend fun WebSocketClient.emitInboundMessage(frameSummary: String, text: String, owner: WebSocketConnectionOwner) {
    AppLogger.log(TAG, "TARA330021 wsFrame stage=emit $frameSummary", null, Log.INFO)
    _messages.emit(WebSocketInboundMessage(text, owner.userId))
}
