/*
 * Top-level function, not a ChatViewModel extension, returning the NoviceStreamComplete object.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamComplete

fun streamComplete(): NoviceStreamComplete {
    return NoviceStreamComplete
}
