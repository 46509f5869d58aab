package com.torlavel.chat.mvi.vm

import chatmvi.action.NoviceStreamError

/**
 * Failure path yielding the same NoviceStreamError as streamErrorFromError.
 */
fun ChatViewModel.streamErrorFromFailure(): NoviceStreamError {
    return NoviceStreamError
}
