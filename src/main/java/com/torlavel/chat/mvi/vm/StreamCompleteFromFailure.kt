/*
 * Returns NoviceStreamComplete, the same object streamComplete and streamCompleteFromError return.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamComplete

fun ChatViewModel.streamCompleteFromFailure(): NoviceStreamComplete {
    return NoviceStreamComplete
}
