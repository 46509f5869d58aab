package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamComplete

/**
 * onComplete回调意图
 */
internal suspend fun sseCallbackOnComplete() = NoviceStreamComplete
