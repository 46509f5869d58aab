package com.torlavel.chat.mvi.vm

import intent.ChatIntent.NoviceStreamComplete

/**
 * onComplete回调意图
 */
internal suspend fun sseCallbackOnComplete() = NoviceStreamComplete
