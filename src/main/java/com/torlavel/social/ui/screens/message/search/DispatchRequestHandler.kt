/*
 * Queues a search navigation action to run once the input method is gone: it asks for dismissal
 * first, then stores the action as pending.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.MutableState

/**
 * 记录需要等待输入法收起后执行的搜索跳转动作。
 *
 * 先触发输入法收起，再将动作写入待执行状态。
 */
private class DispatchRequestHandler(
    private val pendingAction: MutableState<(() -> Unit)?>,
    private val onDismissInput: () -> Unit
) : (() -> Unit) -> Unit {
    override fun invoke(action: () -> Unit) {
        onDismissInput()
        // A new request overwrites any action still pending, so only the latest one survives.
        pendingAction.value = action
    }
}
