/*
 * Returns the NoviceStreamError object, the same one streamErrorFromFailure returns.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamError

fun ChatViewModel.streamErrorFromError(): NoviceStreamError {
    return NoviceStreamError
}
