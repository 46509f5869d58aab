/*
 * Returns the NoviceStreamError object, the same one streamErrorFromError returns.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamError

fun ChatViewModel.streamErrorFromFailure(): NoviceStreamError {
    return NoviceStreamError
}
