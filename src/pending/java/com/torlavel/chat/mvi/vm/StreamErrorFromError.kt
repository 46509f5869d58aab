package com.torlavel.chat.mvi.vm

import chatmvi.action.NoviceStreamError

/**
 * Returns the shared NoviceStreamError object; the error itself is not carried.
 */
fun ChatViewModel.streamErrorFromError(): NoviceStreamError {
    return NoviceStreamError
}
