package com.torlavel.chat.mvi.vm

import intent.ChatIntent.NoviceStreamError

/**
 * onError回调意图
 */
internal suspend fun sseCallbackOnError() = NoviceStreamError
