package com.torlavel.chat.mvi.vm

import intent.ChatIntent.NoviceStreamError

/**
 * onFailure回调意图
 */
internal suspend fun sseCallbackOnFailure() = NoviceStreamError
