package com.torlavel.chat.mvi.vm

import event.ChatEvent.NoviceStreamComplete

/**
 * onError回调的完成状态重置意图
 */
internal suspend fun sseCallbackOnErrorComplete() = NoviceStreamComplete
