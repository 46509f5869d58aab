/*
 * Hosts a chat screen: it seeds the chat view with a notice and three text messages, wires its
 * send and image callbacks, and reacts to the view model's state and effect flows. A sent text is
 * appended at once, marked successful after one second, and followed two seconds later by a random
 * incoming reply. The banner and article slices of the UI state each raise a toast only when that
 * slice changes. One-off effects append messages, show toasts, or toggle the chat view between
 * typing and default status.
 */
package com.torlavel.chat.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlavel.chat.chatkit.MessageFactory
import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.databinding.ActivityChatBinding
import com.torlavel.chat.mvi.vm.ChatViewModel
import com.torlavel.social.viewmodel.interaction.showToast
import event.ChatEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import loading.GloadingLoadingAdapter
import loading.LoadingConfig
import loading.LoadingManager
import state.ArticleUiState
import state.BannerUiState

@Route(
    path = "/chat/page"
)
class ChatActivity:
    Hilt_ChatActivity<ChatViewModel, ActivityChatBinding>() {
    companion object {}

    /**
     * Attaches the loading manager to this activity with LoadingConfig(true), and passes the retry
     * action to onGoadingRetry.
     */
    override fun generateGLoading(): LoadingManager.Loading {
        return LoadingManager.from(GloadingLoadingAdapter()).attachTo(
            this,
            LoadingConfig(true)
        ).setOnRetry {
            onGoadingRetry()
        }
    }

    /**
     * Listeners are wired first, and then the four seed messages are added in one batch.
     */
    override fun init(savedInstanceState: Bundle?) {
        setupChatView()
        populateInitialMessages()
    }

    override fun startObserve() {
        super.startObserve()
        // Each flow gets its own coroutine because collect suspends until the scope ends, so a
        // second collect in the same coroutine would never run.
        lifecycleScope.launch {
            // Mapping to one slice and applying distinctUntilChanged means a state emission that
            // only changes the article repeats the same banner and is dropped, so no duplicate
            // toast appears.
            mViewModel.uiStateFlow.map {
                it.bannerUiState
            }.distinctUntilChanged().collect { data ->
                when (data) {
                    is BannerUiState.Empty -> {

                    }
                    is BannerUiState.Loaded -> {
                        showToast(data.banner.toString())
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Same filtering as the banner slice, applied to the article slice.
            mViewModel.uiStateFlow.map {
                it.articleUiState
            }.distinctUntilChanged().collect { data ->
                when (data) {
                    is ArticleUiState.Empty -> {

                    }
                    is ArticleUiState.Loaded -> {
                        showToast(data.article.toString())
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Effects are not deduplicated, so two identical effects in a row each take effect.
            mViewModel.uiEffectFlow.collect { effect ->
                when (effect) {
                    is ChatEvent.ToastMessage -> {
                        showToast(effect.msg)
                    }

                    is ChatEvent.AppendMessage -> {
                        mBinding.chatView.appendMessage(effect.baseMessage)
                    }

                    is ChatEvent.NoviceChatRequest -> {
                        // The typing indicator stays up until a DefaultStatus or
                        // NoviceStreamComplete effect resets it.
                        mBinding.chatView.showTypingStatus()
                    }
                    is ChatEvent.DefaultStatus -> {
                        mBinding.chatView.showDefaultStatus()
                    }
                    is ChatEvent.BatchSendRequest -> TODO()
                    is ChatEvent.NoviceStreamComplete -> {
                        // The 500 ms wait runs in a child launch so effect collection is not held
                        // up, and it is cancelled along with lifecycleScope.
                        lifecycleScope.launch {
                            delay(500)
                            mBinding.chatView.showDefaultStatus()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    // ==================== 事件处理方法 ====================
    
    /**
     * 设置 ChatView
     */
    private fun setupChatView() {
        mBinding.chatView.apply {
            
            // 设置输入提示
            setInputHint("请输入消息...")
            
            // 设置发送消息监听器
            setOnSendMessageListener { content ->
                sendTextMessage(content)
            }
            
            // 设置图片选择监听器
            setOnImageSelectListener {
                showImagePickerHint()
            }
            
            // 设置图片点击监听器
            setOnImageClickListener { imageView, imageUrl ->
                showImagePreview(imageUrl)
            }
        }
    }

    /**
     * 图片预览处理
     */
    private fun showImagePreview(imageUrl: String) {
        showToast("查看图片: $imageUrl")
    }

    // ==================== 业务逻辑方法 ====================

    /**
     * 显示图片选择提示
     */
    private fun showImagePickerHint() {
        showToast("选择图片功能")
    }

    /**
     * 发送随机回复
     */
    private fun sendRandomReply() {
        // The list is never empty, so random() cannot throw, and each of the five replies is
        // equally likely.
        val replies = listOf(
            "你好！",
            "收到你的消息了",
            "今天天气不错呢",
            "在忙什么呢？",
            "好的，我知道了"
        )
        
        // Incoming messages carry isFromMe = false and an avatar URL, while outgoing ones omit the
        // avatar.
        val reply = MessageFactory.createTextMessage(
            content = replies.random(),
            isFromMe = false,
            avatarUrl = "https://via.placeholder.com/40x40"
        )
        
        mBinding.chatView.appendMessage(reply)
    }

    /**
     * 填充初始消息
     */
    private fun populateInitialMessages() {
        // The order is the notice, then incoming, outgoing and incoming text.
        val initialMessages = listOf(
            MessageFactory.createNoticeMessage(
                content = "Tara 会严格守护你的隐私，放心开启聊天吧",
                isFromMe = false
            ),
            
            MessageFactory.createTextMessage(
                content = "你好，很高兴认识你！",
                isFromMe = false,
                avatarUrl = "https://via.placeholder.com/40x40"
            ),
            
            MessageFactory.createTextMessage(
                content = "你好！我也很高兴认识你",
                isFromMe = true
            ),
            
            MessageFactory.createTextMessage(
                content = "有什么可以帮助你的吗？",
                isFromMe = false,
                avatarUrl = "https://via.placeholder.com/40x40"
            )
        )
        
        mBinding.chatView.appendMessages(initialMessages)
    }

    /**
     * 发送文本消息
     */
    private fun sendTextMessage(content: String) {
        // The generated id is kept in message so the status update below can find this entry.
        val message = MessageFactory.createTextMessage(
            content = content,
            isFromMe = true
        )
        
        // The message is appended before the coroutine starts, so it already exists when its
        // status changes.
        mBinding.chatView.appendMessage(message)
        
        // 模拟更新消息状态
        lifecycleScope.launch {
            // 模拟发送中状态
            delay(1000)
            // The status always becomes SUCCESS after 1000 ms, and no failure status is ever set.
            mBinding.chatView.updateMessageStatus(message.id, MessageStatus.SUCCESS)
            
            // 模拟收到回复
            delay(2000)
            // The reply arrives 3000 ms after sending, and each send starts its own coroutine, so
            // rapid sends each get their own reply.
            sendRandomReply()
        }
    }
}
