package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamComplete

/**
 * onFailure回调的完成状态重置意图
 */
internal suspend fun sseCallbackOnFailureComplete() = NoviceStreamComplete
