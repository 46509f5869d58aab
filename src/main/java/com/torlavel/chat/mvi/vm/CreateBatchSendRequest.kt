/*
 * Builds a batch send event carrying the given strings as-is, with success set false.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.BatchSendRequest

fun ChatViewModel.createBatchSendRequest(messages: List<String>): BatchSendRequest {
    return BatchSendRequest(
        messages = messages,
        success = false
    )
}
