package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamError

/**
 * onFailure回调意图
 */
internal suspend fun sseCallbackOnFailure() = NoviceStreamError
