package com.torlavel.chat.mvi.vm

import chatmvi.action.NoviceStreamComplete

/**
 * An error path that still ends with the same NoviceStreamComplete object.
 */
fun ChatViewModel.streamCompleteFromError(): NoviceStreamComplete {
    return NoviceStreamComplete
}
