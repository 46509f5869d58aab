/*
 * Resets a stuck typing flag after more than 5 seconds without text input, flushes any pending
 * text or image messages, and then reschedules itself every 2 seconds.
 */
package com.torlavel.chat.mvi.vm

import android.util.Log

/**
 * 处理备用检查任务
 */
private fun ChatViewModel.backupTypingCheck(createBackupRunnable: (ChatViewModel) -> Runnable) {
            val currentTime = System.currentTimeMillis()

            // 检查是否还在输入中但长时间未更新
            if (isUserTyping && currentTime - lastTextInputTime > 5000L) {
                Log.d("ChatViewModel", "备用检查：用户输入状态超时，强制重置")
                isUserTyping = false

                // 确保消息被发送
                if (pendingTextMessages.isNotEmpty() || pendingImageMessages.isNotEmpty()) {
                    scheduleUnifiedMessageDispatch()
                }
            }

            // 继续定期备用检查
            messageDispatchHandler?.postDelayed(createBackupRunnable(this), 2000L)
        }
