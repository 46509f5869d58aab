/*
 * Suspending entry point that only forwards to checkAndDispatchPendingMessages on this view model.
 */
package com.torlavel.chat.mvi.vm

suspend fun ChatViewModel.dispatchPendingMessages() {
    checkAndDispatchPendingMessages()
}
