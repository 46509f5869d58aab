package com.torlavel.social.net

import logging.AppLogger

internal suspend fun WebSocketClient.emitInboundMessage(frameSummary: String, text: String, owner: WebSocketConnectionOwner) {
    AppLogger.log(TAG, "TARA330021 wsFrame stage=emit $frameSummary", null, 4)
    // Tags the message with the owner's user id so consumers can ignore frames from a previous
    // account.
    _messages.emit(WebSocketInboundMessage(text, owner.userId))
}
