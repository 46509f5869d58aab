/*
 * Routes each ChatEvent from a collected flow to the fragment's chat view, its upload status
 * manager or the error notifier. View calls go through the nullable baseChatView, so they are
 * skipped while it is null. Upload progress is forwarded on every ImageUploadState. The uploading
 * flag is cleared once every tracked image has reached a final state, or directly on UploadFailed.
 * A stream error makes the fragment reload its initial history.
 */
package com.torlavel.chat.ui

import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.torlavel.chat.entity.ImageUploadStatus

import event.ChatEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import notifier.ChatViewNotifier

/**
 * ChatFragment处理事件流收集的FlowCollector实现
 */
class ChatFragmentFlowCollector(
    private val scope: CoroutineScope,
    private val fragment: ChatFragment
) : FlowCollector<ChatEvent> {

    override suspend fun emit(value: ChatEvent) {
        when (value) {
            is ChatEvent.ChatError -> {
                // 处理错误事件
                ChatViewNotifier.showError(scope, value.msg)
            }
            is ChatEvent.AppendMessage -> {
                fragment.baseChatView?.appendMessage(value.baseMessage)
            }
            is ChatEvent.NoviceChatRequest -> {
                 fragment.baseChatView?.showTypingStatus()
            }
            is ChatEvent.DefaultStatus -> {
                 fragment.baseChatView?.showDefaultStatus()
            }
            is ChatEvent.NoviceStreamComplete -> {
                // 推送完成时，延迟一下再显示默认状态
                fragment.lifecycleScope.launch {
                    // Runs in the fragment's lifecycleScope instead of suspending emit, so later
                    // events keep flowing during the 500 ms wait, and the job is cancelled if that
                    // lifecycle is destroyed first.
                    delay(500) // 0.5秒后显示默认状态
                    fragment.baseChatView?.showDefaultStatus()
                }
            }
            is ChatEvent.BatchSendRequest -> {
                Log.d("ChatFragment", "批量发送完成：${value.messages.size}条消息，成功=${value.success}")
            }
            // Matched by equality rather than by type, so NoviceStreamError is a single object
            // rather than a class.
            ChatEvent.NoviceStreamError -> {
                fragment.loadInitialHistory()
            }
            is ChatEvent.UploadStarted -> {
                // 开始上传图片
                fragment.baseChatView?.setUploadingStatus(true)
            }
            is ChatEvent.ImageUploadState -> {
                // 把上传进度同步给上传状态管理器
                fragment.uploadStatusManager.updateUploadState(value.progress, value.status)

                // 当所有图片都处于成功、失败或违规状态时，认为上传流程结束
                val states = fragment.osViewModel.getUploadStatus()
                // Reads the state map from the view model rather than from the event, so it covers
                // every image in the batch: with three images at SUCCESS, FAILED and UPLOADING,
                // allFinished stays false until the third one ends.
                val allFinished = states.values.all {
                    it.status == ImageUploadStatus.SUCCESS ||
                    it.status == ImageUploadStatus.FAILED ||
                    it.status == ImageUploadStatus.CONTENT_VIOLATION
                }
                // all() returns true on an empty map, so the isNotEmpty check stops the uploading
                // state from ending before any image is tracked.
                if (allFinished && states.isNotEmpty()) {
                    // 结束上传状态
                    fragment.baseChatView?.setUploadingStatus(false)
                    // 通知上传状态管理器上传结束
                    fragment.uploadStatusManager.onUploadsFinished()
                }
            }
            is ChatEvent.UploadFailed -> {
                // 上传失败
                fragment.baseChatView?.setUploadingStatus(false)
                fragment.uploadStatusManager.onUploadFailed(value.message)
            }
            is ChatEvent.StreamIgnored -> {
                // 无需处理
            }
            is ChatEvent.ImageAppend -> {
                fragment.baseChatView?.appendMessage(value.imageMessage)
            }
            is ChatEvent.ImageMessageStatusUpdate -> {
                fragment.baseChatView?.updateMessageStatus(value.messageId, value.status)
            }
            is ChatEvent.ImageUploadSuccess -> {
                // 无需额外处理
            }
            is ChatEvent.MessageRemoved -> {
                fragment.baseChatView?.removeMessage(value.messageId)
            }
            is ChatEvent.TextMessageState -> {
                // Text and image status updates both go through updateMessageStatus, keyed by
                // messageId.
                fragment.baseChatView?.updateMessageStatus(value.messageId, value.status)
            }
        }
    }
}
