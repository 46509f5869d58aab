/*
 * Builds a batch send event carrying the given text strings as-is, with success set true.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.BatchSendRequest

fun ChatViewModel.createTextBatchSendRequest(textMessages: List<String>): BatchSendRequest {
    return BatchSendRequest(
        messages = textMessages,
        success = true
    )
}
