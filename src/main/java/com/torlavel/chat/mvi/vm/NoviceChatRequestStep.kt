/*
 * Returns the NoviceChatRequest object itself, reading nothing from the view model.
 */
package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceChatRequest

fun ChatViewModel.noviceChatRequestStep(): NoviceChatRequest {
    return NoviceChatRequest
}
