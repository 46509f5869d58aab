package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamError

/**
 * onError回调意图
 */
internal suspend fun sseCallbackOnError() = NoviceStreamError
