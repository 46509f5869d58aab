/*
 * Returns NoviceStreamComplete, the same object streamComplete and streamCompleteFromFailure
 * return.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamComplete

fun ChatViewModel.streamCompleteFromError(): NoviceStreamComplete {
    return NoviceStreamComplete
}
