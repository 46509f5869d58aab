/*
 * Hosts the chat screen. It wires a ChatView to the ChatViewModel, loads the first history page
 * and older pages on demand, and routes event-bus messages and view-model UI effects into the
 * view. It also shows a header card for the latest Os entry from an activity-scoped OsViewModel,
 * reloading that list at start, on a bus event and every ten minutes. Tarot drawing is a round
 * trip: a draw click remembers the last unresolved TarotMessage and opens the shuffle page, a bus
 * event fills tarotCards, and onResume writes the cards back and sends them to the view model. In
 * dialog mode, close and expand are passed to callbacks set by the wrapper.
 */
package com.torlavel.chat.ui

import bus.BusUtils
import notifier.ChatViewNotifier
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.android.basiclib.bean.OkResult
import com.android.basiclib.ext.colorSpan
import com.android.basiclib.ext.put
import com.android.basiclib.ext.sharedPrefs
import com.android.basiclib.view.dialog.CommonDialog
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.android.cs_service.track.OsType
import com.android.cs_service.track.TrackManager
import com.android.cs_service.track.TrackRepository
import com.android.cs_service.track.UserStatusType
import com.torlavel.auth_api.entity.route.AuthServiceProvider
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.ChatView
import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageFactory
import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.OsReplyMessage
import com.torlavel.chat.chatkit.SystemMessageType
import com.torlavel.chat.chatkit.TarotMessage
import com.torlavel.chat.chatkit.TextMessage
import com.torlavel.chat.entity.ChatMsgType
import com.torlavel.chat.entity.Os
import com.torlavel.chat.manager.TarotGuideManager
import com.torlavel.chat.mvi.OsViewModel
import com.torlavel.chat.mvi.vm.ChatViewModel
import com.torlavel.chat_api.entity.BaseReplyMessage
import com.torlavel.chat_api.entity.InitialText
import com.torlavel.chat_api.enums.TarotSpreadType
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * mViewModel comes from the base class and is typed by the ChatViewModel argument; createViewModel
 * below supplies the fragment-scoped instance.
 */
class ChatFragment : Hilt_ChatFragment<ChatViewModel>() {

    /**
     * Set in init and cleared in onDestroyView; every use goes through a safe call, so calls that
     * arrive after the view is gone do nothing.
     */
    private var chatView: ChatView? = null
    /**
     * Read once, in init, so it must be set through newInstance or setDialogMode before init runs.
     */
    private var dialogMode = false
    /**
     * Used by the dialog close listener and by openFullChat's fallback; when null, closing
     * dismisses the parent DialogFragment instead.
     */
    private var dialogCloseCallback: (() -> Unit)? = null
    /**
     * When set, openFullChat only invokes this and skips both closing the dialog and the bus post.
     */
    private var dialogExpandCallback: (() -> Unit)? = null
    @Inject
    lateinit var tarotGuideManager: TarotGuideManager

    @Inject
    lateinit var trackRepository: TrackRepository

    // 当前抽牌信息
    private val tarotCards = mutableListOf<Any>()  // 保存抽牌结果
    /**
     * Kept from the draw click so the same spread type goes with the cards to
     * sendTarotResultToolMessage.
     */
    private var spreadType: TarotSpreadType = TarotSpreadType.General
    /**
     * Set when the shuffle page is opened and cleared only after a non-empty result has been sent,
     * so a resume with no cards leaves it pending.
     */
    private var pendingTarotMessage: TarotMessage? = null

    /**
     * 导航到塔罗洗牌页面
     */
    private fun navigateToTarotShuffle(spreadType: String) {
        // 查找最后一条尚未出结果的塔罗消息
        val tarotMessage = (chatView?.getMessages() ?: emptyList())
            .lastOrNull { it is TarotMessage && !it.hasResult } as? TarotMessage

        // With no unresolved tarot message, nothing happens: no navigation and no state change.
        if (tarotMessage != null) {
            pendingTarotMessage = tarotMessage
            // Drops cards from an earlier draw so they are not applied to this message on the next
            // onResume.
            tarotCards.clear()
            this.spreadType = TarotSpreadType.fromString(spreadType)
            // The parsed spread type is passed to the shuffle page as its int value under
            // "tarotSpreadType".
            ARouter.getInstance().build("/lucky/shuffle_cards/page")
                .withInt("tarotSpreadType", TarotSpreadType.fromString(spreadType).value)
                .navigation()
        }
    }



    // ==================== 心流组件 ====================

    // 心流卡片视图
    // 小卡片视图（状态栏合体的小图标）
    private var smallCardView: OsSmallCardView? = null
    // 大卡片视图（独立浮动状态）
    private var bigCardView: OsBigCardView? = null
    // 内容详情视图（独立浮动状态）
    private var contentView: View? = null

    // 当前状态
    // 当前显示模式
    private var displayMode = DisplayMode.SMALL_CARD
    // 当前需要显示系统留言的心流数据
    private var currentOs: Os? = null
    // 心流列表适配器
    private var osAdapter: OsAdapter? = null
    // 心流状态管理协程Job
    private var loadOsJob: Job? = null
    // 心流定时刷新器
    private var refreshTimer: Timer? = null

    // 心流的三种展示状态
    enum class DisplayMode {
        SMALL_CARD,    // 小卡片模式：状态栏合体 1
        BIG_CARD,      // 大卡片模式：状态栏合体 2（独立浮动）
        /**
         * Set only by openOsDetail; in this mode updateOsCard and updateSmallCard leave the cards
         * alone until resetToSmallCard or a refresh event sets SMALL_CARD again.
         */
        DETAIL_PAGE    // 详情页模式：独立全屏状态
    }

    /**
     * 初始化心流相关的View
     */
    private fun initOsViews() {
        // 小卡片位于ChatView的标题栏中
        smallCardView = chatView?.findViewById(R.id.tvHeaderStatus)

        // The whole Os feature (observers, first load, timer) runs only when the header view is
        // found in the ChatView.
        if (smallCardView != null) {
            // Observers are attached before loadOsData starts the request, so the list it produces
            // is handled by observeOsList.
            observeOsState()//观察心流状态
            bindCards()
            observeOsList()
            loadOsData()//加载数据
            startOsRefreshTimer()//启动定时刷新
        }
    }

    /**
     * 绑定小卡片事件并重置为小卡片显示
     */
    private fun bindCards() {
        bindSmallCardClick()
        // On the first call currentOs is still null, so this only sets the mode; the card is drawn
        // once an Os arrives.
        resetToSmallCard()
    }

    /**
     * 展开到完整聊天界面
     * 在关闭DialogFragment之前读取ChatView的数据
     */
    private fun openFullChat() {
        try {
            // 在关闭Dialog之前读取所有需要的数据
            val replyMessage = chatView?.getCurrentReplyingMessage()
            val inputText = chatView?.getInputText()

            // 使用dialogExpandCallback切换到完整聊天
            if (dialogExpandCallback != null) {
                // In this branch the captured text and reply are not posted; only the callback
                // runs.
                dialogExpandCallback?.invoke()
            } else {
                // 关闭DialogFragment
                dialogCloseCallback?.invoke()

                // 发送参数切换到聊天tab
                val params = InitialText(inputText, replyMessage)
                // The receiver of "switch_to_chat_tab" gets the draft text and quoted reply, so
                // the full chat can restore them.
                BusUtils.get("switch_to_chat_tab", InitialText::class.java)
                    .post(params)
            }

            // 清理状态
            chatView?.cancelReply()
        } catch (e: Exception) {
            // Any failure is only logged; cancelReply is then skipped.
            Log.e("ChatFragment", "展开到完整聊天界面失败", e)
        }
    }
    /**
     * 绑定小卡片点击事件
     */
    private fun bindSmallCardClick() {
        smallCardView?.let { card ->
            card.onCardClickListener = {
                TrackManager.trackCommunityBehavior(BehaviorType.Click.value, EntryType.OsMsg.value, emptyList())
                openOsDetail()
            }

            // Long press is bound to an empty handler.
            card.onCardLongClickListener = {
                // 长按暂无操作
            }
        }
    }


    /**
     * 切换卡片模式
     */
    private fun toggleCardMode() {
        // Called from handleBackPressed only in BIG_CARD; either branch ends in SMALL_CARD.
        when (displayMode) {
            DisplayMode.BIG_CARD -> {
                // 大卡片 → 图标
                displayMode = DisplayMode.SMALL_CARD
                resetToSmallCard()
            }

            else -> {
                resetToSmallCard()
            }
        }
    }

    /**
     * 获取心流ViewModel实例
     */
    internal val  osViewModel: OsViewModel by activityViewModels()

    /**
     * 观察心流状态
     */
    private fun observeOsState() {
        // 观察当前心流状态
        osViewModel.currentOsState.observe(this) { os ->
            os?.let {
                // Null emissions are ignored, so currentOs keeps the last non-null Os.
                currentOs = it
                // 更新UI显示
                updateOsCard(it)
            }
        }

        // 观察未读状态
        osViewModel.hasUnreadState.observe(this) { hasUnread ->
                updateSmallCard(hasUnread)
        }
    }

    /**
     * 观察心流列表数据
     */
    private fun observeOsList() {
        // A null state or empty list is ignored and the card keeps the Os it already shows.
        osViewModel.osListState.observe(this) { state ->
            if (state != null && !state.osList.isNullOrEmpty()) {
                selectLatestOs(state.osList, state.lastOpenTime)
            }
        }
    }

    /**
     * 加载心流数据（取消上一次未完成的加载）
     */
    private fun loadOsData() {
        // Cancels the previous load so calls from init, the timer and the refresh event never
        // overlap; only the newest load continues.
        loadOsJob?.cancel()
        // The job is tied to lifecycleScope and is cancelled when the fragment's lifecycle is
        // destroyed.
        loadOsJob = lifecycleScope.launch {
            try {
                Log.d("ChatFragment", "开始加载心流数据")
                // The return value is not used here; the loaded list is handled through the
                // osListState observer.
                osViewModel.loadOsList()
            } catch (e: Exception) {
                // A cancel from a newer loadOsData also arrives here as an exception and is only
                // logged.
                Log.e("ChatFragment", "加载心流数据失败: ${e.message}")
            }
        }
    }

    /**
     * 根据当前显示模式更新心流卡片
     */
    private fun updateOsCard(os: Os) {
        // DETAIL_PAGE falls to the empty branch, so no card changes while the detail page is open.
        when (displayMode) {
            DisplayMode.SMALL_CARD -> {
                // The unread flag is the LiveData's current value; null counts as no unread.
                smallCardView?.setOsData(os, osViewModel.hasUnreadState.value == true)
            }

            DisplayMode.BIG_CARD -> {
                bigCardView?.setOsData(os, osViewModel.hasUnreadState.value == true)
            }

            else -> {}
        }
    }

    /**
     * 重置为小卡片显示
     */
    private fun resetToSmallCard() {
        // Sets the mode first so later updateSmallCard calls are not ignored.
        displayMode = DisplayMode.SMALL_CARD
        currentOs?.let { os ->
            smallCardView?.setOsData(os, osViewModel.hasUnreadState.value == true)
        }
    }




    /**
     * 检查是否为新用户，决定是否发送新用户指引请求
     */
    private fun checkNewUserGuide() {
        // Any failure in the auth service is logged and treated as if no guide were needed.
        try {
            val authService = AuthServiceProvider.authService
            // A null auth service gives null here, which takes the old-user branch.
            val isNewUser = authService?.isNewUser()
            if (isNewUser == true) {
                Log.d("ChatFragment", "检测到新用户，发送新手引导请求")
                // The new-user flag is cleared right after the request, so the guide request goes
                // out once per new user.
                mViewModel.sendNoviceChatRequest()
                authService?.setNewUser(false)
            } else {
                Log.d("ChatFragment", "老用户，跳过新手引导")
            }
        } catch (e: Exception) {
            Log.e("ChatFragment", "检查新用户状态失败: ${e.message}")
        }
    }

    /**
     * 处理模拟图片选择 - 使用回流式流程
     * 发送图片 → 成功后2秒触发收到图片
     */
    private fun sendSimulatedImage() {
        // 使用默认图片URL
        val imageMessage = MessageFactory.createImageMessage(
            imageUrl = "https://via.placeholder.com/300x200",
            isFromMe = true,
            thumbnailUrl = "https://via.placeholder.com/150x100"
        )

        // The outgoing image is shown at once; its status is whatever MessageFactory gives it
        // until it is updated below.
        chatView?.appendMessage(imageMessage)

        // 回流式流程：发送成功后2秒触发收到图片
        lifecycleScope.launch {
            // After 2000 ms the outgoing image is marked SUCCESS, and 1500 ms later an incoming
            // image follows, 3.5 s after sending; the coroutine ends with the lifecycle.
            delay(2000)
            chatView?.updateMessageStatus(messageId = imageMessage.id, status = MessageStatus.SUCCESS)

            delay(1500)
            appendReceivedImage()
        }
    }

    /**
     * 追加收到的图片（单张）
     */
    private fun appendReceivedImage() {
        val imageMessage = MessageFactory.createImageMessage(
            imageUrl = "https://via.placeholder.com/300x200",
            isFromMe = false,
            avatarUrl = "https://via.placeholder.com/40x40",
            thumbnailUrl = "https://via.placeholder.com/150x100"
        )
        // Incoming image, because isFromMe is false, with an avatar URL that the outgoing one
        // lacks.
        chatView?.appendMessage(imageMessage)
    }

    /**
     * 更新小卡片（仅在小卡片模式下）
     */
    private fun updateSmallCard(hasUnread: Boolean) {
        // In other modes the unread change is dropped here; resetToSmallCard later reads the
        // current unread value.
        if (displayMode == DisplayMode.SMALL_CARD) {
            // 更新小卡片的红点和状态
            currentOs?.let { os ->
                smallCardView?.setOsData(os, hasUnread)
            }
        }
    }

    /**
     * 加载初始历史消息
     */
    internal fun loadInitialHistory() {
        // An empty cursor asks for the first page, the same case loadHistoryMessages avoids
        // through setOnLoadHistoryListener.
        lifecycleScope.launch {
            try {
                val result = mViewModel.loadChatHistory("")
                if (result is OkResult.Success) {
                    val history = result.data
                    Log.d("ChatFragment loadInitialHistory", "加载历史消息成功: ${history.history}")

                    // When the server has no older pages, the privacy tip is appended before the
                    // history, so it sits above the first message.
                    if(!history.hasMore) {
                            showWelcomeMessage()
                    }

                    if (history.history.isNotEmpty()) {
                        val chatMsgs = history.history
                        // Messages with a null textMsg are skipped by this keyword filter.
                        val keywordMessages = chatMsgs.filter { it.textMsg?.contains("这个") == true }
                        val imageMessages = chatMsgs.filter { it.msgType == ChatMsgType.Image.value }
                        val toolMessages = chatMsgs.filter { it.msgType == ChatMsgType.Tool.value }
                        val systemImageMessages = chatMsgs.filter { it.msgType == ChatMsgType.SystemImg.value }
                        val systemTextMessages = chatMsgs.filter { it.msgType == ChatMsgType.SystemText.value }
                        val timeLineMessages = chatMsgs.filter { it.msgType == ChatMsgType.SystemTimeLine.value }
                        val nonTextMessages = chatMsgs.filter { it.msgType != ChatMsgType.Text.value }
                        Log.d("ChatFragment loadInitialHistory", "原始过滤后的历史消息: "+keywordMessages)
                        Log.d("ChatFragment loadInitialHistory", "图片消息: "+imageMessages)
                        Log.d("ChatFragment loadInitialHistory", "工具消息: "+toolMessages)
                        Log.d("ChatFragment loadInitialHistory", "系统图片消息: "+systemImageMessages)
                        Log.d("ChatFragment loadInitialHistory", "系统文字消息: "+systemTextMessages)
                        Log.d("ChatFragment loadInitialHistory", "时间线消息: "+timeLineMessages)
                        Log.d("ChatFragment loadInitialHistory", "非文本消息: "+nonTextMessages)

                        // The converted list goes to the view after any tip; the filtered lists in
                        // this block are only logged.
                        val messages = MessageFactory.convertChatMsgs(history.history)
                        val filteredMessages = messages.filterIsInstance<TextMessage>()
                            .filter { it.content.isNotBlank() && it.content.contains("是的") }
                        Log.d("ChatFragment loadInitialHistory", "过滤后的历史消息: "+filteredMessages)
                        Log.d("ChatFragment loadInitialHistory", "处理后的历史消息: "+messages)
                        chatView?.appendMessages(messages)
                    }
                    // 历史加载完成后，检查新用户引导
                    checkNewUserGuide()

                    // 检查是否需要显示首次欢迎弹窗
                    showFirstWelcomeIfNeeded()
                } else if (result is OkResult.Error) {
                    // The error and exception paths still run the guide check and the welcome
                    // dialog, so both happen whatever the history outcome.
                    checkNewUserGuide()
                    showFirstWelcomeIfNeeded()
                }
            } catch (e: Exception) {
                // Exceptions show a notice instead of crashing the coroutine.
                ChatViewNotifier.show(this@ChatFragment, "加载历史消息异常: ${e.message}")
                checkNewUserGuide()
                showFirstWelcomeIfNeeded()
            }
        }
    }

    /**
     * 根据当前时间选择最新应该展示的心流数据
     */

    private fun selectLatestOs(osList: List<Os>?, lastOpenTime: Long?) {
        try {
            // 获取当前时间
            val currentTime = System.currentTimeMillis() / 1000 // 转换为秒
            Log.d("ChatFragment", "当前时间戳: $currentTime, 获取到的数据: $osList")

            // Drops entries dated in the future and Care-type entries before picking the latest.
            val validOsList = osList!!.filter { it.osTime <= currentTime }
                .filter { it.osType != OsType.Care.value }
            // Returning here keeps the current card unchanged.
            if (validOsList.isEmpty()) {
                Log.d("ChatFragment", "没有找到符合条件的心流数据 - 所有心流的osTime都大于当前时间")
                return
            }
            // maxByOrNull returns the first entry among equal osTime values.
            validOsList.maxByOrNull { it.osTime }
                ?.let { os ->
                    Log.d("ChatFragment", "找到符合条件的最新心流: ${os.statusName}, osTime: ${os.osTime}, currentTime: $currentTime")
                    // Nothing is drawn here; the card changes through the currentOsState observer.
                    osViewModel.setCurrentOs(os)
                }
                ?: Log.d("ChatFragment", "没有找到符合条件的心流数据")
        } catch (e: Exception) {
            // On any failure the current card is kept and the error only logged.
            Log.e("ChatFragment", "更新心流显示失败: ${e.message}")
        }
    }

    /**
     * 处理心流引用数据接收事件
     */
    private fun onOsReplyReceived(replyMessage: OsReplyMessage?) {
        Log.d("ChatFragment", "心流引用数据" + replyMessage)
        // A null reply from the bus is ignored.
        if (replyMessage != null) {
            // The quote is set first, then the input is focused with the keyboard shown, so the
            // user can type a reply to it.
            chatView?.sendReply(replyMessage)
            chatView?.focusInputAndShowKeyboard()
        }
    }

    /**
     * 处理心流刷新事件
     */
    private fun onRefreshOsEvent(msg: String) {
        Log.d("ChatFragment", "收到刷新心流数据事件")
        // Forced back to SMALL_CARD before reloading so the next Os emission redraws the small
        // card, even after the detail page was opened.
        displayMode = DisplayMode.SMALL_CARD
        loadOsData()
    }

    /**
     * 处理聊天参数事件（从塔罗引导等地方跳转过来）
     */
    private fun onChatParamsEvent(params: InitialText?) {
        try {
            Log.d("ChatFragment", "收到聊天参数: $params")
            // Null params do nothing; a reply and a text can each be applied on their own.
            params?.let { param ->
                param.replyMessage?.let {
                    chatView?.sendReply(it)
                }
                param.text?.let { text ->
                    chatView?.setInputText(text)
                }
            }
        } catch (e: Exception) {
            Log.e("ChatFragment", "处理聊天参数失败", e)
        }
    }

    /**
     * 检查是否需要显示首次欢迎弹窗
     */
    private fun showFirstWelcomeIfNeeded() {
        try {
            // The flag lives in the "chat_config" preferences and defaults to false.
            val chatSp: SharedPreferences = sharedPrefs("chat_config")
            val isFirstWelcomeShown = chatSp.getBoolean("first_welcome_shown", false)
            val authService = AuthServiceProvider.authService

            // Needs a non-null auth service; when it is null the flag is not written, so the check
            // runs again next time.
            if (!isFirstWelcomeShown && authService != null) {

                Log.d("ChatFragment", "首次打开应用，显示欢迎弹窗")

                // The flag is written after this call even if showing failed, because
                // showFirstWelcomeDialog catches its own errors.
                showFirstWelcomeDialog()

                // 标记为已显示
                chatSp.put("first_welcome_shown", true)
            }
        } catch (e: Exception) {
            Log.e("ChatFragment", "检查首次欢迎弹窗失败: ${e.message}")
        }
    }

    /**
     * 显示首次欢迎对话框
     */
    private fun showFirstWelcomeDialog() {
        val spannedContent = highlightFreeTrialText(
            "很开心与你相遇，目前我正在内测阶段中，在这段时光内为你提供 限时免费 体验和我聊聊天吧！"
        )

        val dialog = CommonDialog.newInstance(
            title = "你好，我是Tara",
            content = spannedContent,
            rightText = "知道啦"
        )

        // The right button gets an empty handler.
        dialog.setOnRightClick {
        }

        try {
            // Shown on the parent fragment manager; a show failure, such as after state is saved,
            // is only logged.
            dialog.show(parentFragmentManager, "FirstWelcomeDialog")
        } catch (e: Exception) {
            Log.e("ChatFragment", "显示欢迎弹窗失败: ${e.message}")
        }
    }

    /**
     * 高亮显示"限时免费"文字
     */
    private fun highlightFreeTrialText(fullText: String): CharSequence {
        val keyword = "限时免费"
        // Example: for "abc限时免费…" start is 3 and end is 3 + 4 = 7, so characters 3 until 7 are
        // colored; a text without the keyword is returned unchanged.
        val start = fullText.indexOf(keyword)
        if (start == -1) return fullText

        val end = start + keyword.length
        return fullText.colorSpan(
            range = start until end,
            color = Color.parseColor("#6D4ABB")
        )
    }

    /**
     * 处理塔罗抽牌
     */
    private fun handleTarotDraw(spreadTypeStr: String) {
        // requireActivity throws if the fragment is not attached; the delayed call from
        // setupChatView reaches here after 100 ms.
        val fragmentActivity = requireActivity()
        // The lambda does the navigation and the status report; when it runs is decided by
        // TarotGuideManager.
        if (fragmentActivity is FragmentActivity) {
            // 使用注入的TarotGuideManager处理抽牌
            tarotGuideManager.showTarotGuideIfNeeded(fragmentActivity) {
                // 直接传递状态给洗牌页面
                navigateToTarotShuffle(spreadTypeStr)

                // 塔罗引导成功后，上报用户状态
                reportTarotGuideStatus()

            }
        }
    }

    /**
     * 处理抽牌结果（从洗牌页面返回后）
     */
    private fun handleTarotDrawResult() {
        // Runs on every onResume; with nothing pending it returns at once.
        val message = pendingTarotMessage ?: return
        try {
            // The message is updated even with an empty card list.
            chatView?.updateTarotMessage(message, tarotCards)
            // With no cards the send is skipped and pendingTarotMessage stays set, so a later
            // resume with cards can still finish it.
            if (tarotCards.isNotEmpty()) {
                lifecycleScope.launch {
                    mViewModel.sendTarotResultToolMessage(message, tarotCards, spreadType)
                    // Cleared only after the send call returns inside the coroutine.
                    pendingTarotMessage = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure shows the error text instead of crashing.
            ChatViewNotifier.show(this, "获取抽牌结果失败：" + e.message)
        }
    }

    /**
     * 启动定时刷新机制（安全防护）
     */
    private fun startOsRefreshTimer() {
        // 先停止已有的定时器
        stopOsRefresh()

        // 启动新的定时器
        refreshTimer = Timer("OsRefreshTimer", true)
        // The first run is after 10 minutes (600000 ms) and then every 10 minutes, on the daemon
        // timer thread rather than the main thread.
        refreshTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Skips the reload while the fragment is not added or is detached.
                if (isAdded && !isDetached) {
                    Log.d("ChatFragment", "定时刷新心流数据")
                    loadOsData()
                }
            }
        }, OS_REFRESH_INTERVAL, OS_REFRESH_INTERVAL)
    }


    /**
     * 上报塔罗引导状态
     * 用户获得塔罗引导机会后调用
     */
    private fun reportTarotGuideStatus() {
        lifecycleScope.launch {
            try {
                // Reports the TarotGuide status with the value "1".
                trackRepository.reportUserStatus(
                    UserStatusType.TarotGuide, "1", null
                )
                Log.d("ChatFragment", "塔罗引导状态上报成功")
            } catch (e: Exception) {
                Log.e("ChatFragment", "塔罗引导状态上报失败: ${e.message}")
            }
        }
    }

    /**
     * 处理图片长按事件
     */
    private fun onImageLongPress(imageMessage: ImageMessage): Boolean {
        ChatViewNotifier.show(
            this,
            "长按图片消息 - 可以保存、删除、转发等操作"
        )
        // Returning true marks the long press as handled.
        return true
    }

    /**
     * 打开图片预览，定位到被点击的图片
     */
    private fun openImagePreview(clickedImageView: ImageView?, clickedImageUrl: String) {
        // Images marked CONTENT_VIOLATION are left out of the preview set.
        val imageMessages = (chatView?.getMessages() ?: emptyList())
            .filterIsInstance<ImageMessage>()
            .filter { it.status != MessageStatus.CONTENT_VIOLATION }
        if (imageMessages.isEmpty()) {
            ChatViewNotifier.show(this, "暂无图片可预览")
            return
        }

        // (缩略图地址, 原图地址)
        val imagePairs = imageMessages.mapNotNull { message ->
            val thumbnailUrl = message.thumbnailUrl ?: message.imageUrl
            val imageUrl = message.imageUrl
            // The thumbnail falls back to the full URL; an image with an empty URL is dropped from
            // the set.
            if (!thumbnailUrl.isNullOrEmpty() && !imageUrl.isNullOrEmpty()) {
                Pair(thumbnailUrl, imageUrl)
            } else {
                null
            }
        }
        if (imagePairs.isEmpty()) {
            ChatViewNotifier.show(this, "暂无有效图片可预览")
            return
        }

        // The clicked URL may be a thumbnail or a full URL. Example: clicking the third valid
        // image's thumbnail gives 2; no match starts at 0.
        val clickedIndex = imagePairs.indexOfFirst { (thumbnailUrl, imageUrl) ->
            thumbnailUrl == clickedImageUrl || imageUrl == clickedImageUrl
        }
        val startIndex = if (clickedIndex >= 0) clickedIndex else 0
        // Only full-size URLs go to the previewer; thumbnails serve only to find the start index.
        val imageUrls = imagePairs.map { it.second }

        ImagePreviewer.Launcher.open(
            requireContext(),
            clickedImageView,
            imageUrls,
            startIndex,
            showDownload = false,
            enableLoop = false,
            onLongClick = {}
        )
    }

    /**
     * 追加隐私提示系统消息
     */
    private fun showWelcomeMessage() {
        val systemTipMessage = MessageFactory.createSystemMessage(
            "Tara 会严格守护你的隐私，放心开启聊天吧",
            SystemMessageType.NORMAL,
            false
        )
        // Appended at the end, so loadInitialHistory calls it before appending history to put it
        // first.
        chatView?.appendMessage(systemTipMessage)
    }

    /**
     * 获取视图布局ID
     */
    override fun getLayoutIdRes(): Int {
        return R.layout.fragment_chat
    }

    /**
     * 初始化视图
     */
    override fun init(savedInstanceState: Bundle?) {
        // Must run after the view exists; every later ChatView call depends on this lookup.
        chatView = getView()?.findViewById(R.id.chatView)

        // Listeners are set before the Os views and dialog mode, which both use chatView.
        setupChatView()
        initOsViews()
        // Only applies when dialogMode was set before init.
        if (dialogMode) setupDialogMode()

        val initialText = arguments?.getString("initial_text")
        // From API 33 (TIRAMISU) the typed getSerializable is used; older versions cast, and a
        // wrong type gives null.
        val initialQuote: BaseReplyMessage? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 新版本使用类型检查
            arguments?.getSerializable("initial_quote", BaseReplyMessage::class.java)
        } else {
            // 旧版本使用类型转换
            @Suppress("DEPRECATION")
            arguments?.getSerializable("initial_quote") as? BaseReplyMessage
        }

        // A null or empty initial text leaves the input as it is.
        if (!initialText.isNullOrEmpty()) {
            chatView?.setInputText(initialText)
        }
        initialQuote?.let {
            // A quote from the arguments becomes the current reply, as with the bus events.
            chatView?.sendReply(it)
        }
    
    }

    /**
     * 初始化视图组件
     */
    override fun initViews(view: View) {
        // The adapter is created here and history loading starts once the base view setup is done.
        super.initViews(view)
        // 初始化心流适配器
        osAdapter = OsAdapter(requireContext())

        // 加载历史消息
        loadInitialHistory()
        
    }

    /**
     * 销毁视图的清理工作
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer and the Os load job so neither runs against a destroyed view.
        stopOsRefresh()
        // View references are dropped; later bus or coroutine calls then do nothing through the
        // safe calls.
        chatView = null
        smallCardView = null
        bigCardView = null
        contentView = null
        currentOs = null
    }

    override fun onResume() {
        super.onResume()
        // Picks up a draw result delivered while the shuffle page was in front.
        handleTarotDrawResult()
    }

    override fun createViewModel(): ChatViewModel {
        // viewModels() scopes the instance to this fragment, unlike osViewModel, which is shared
        // with the activity.
        val viewModel: ChatViewModel by viewModels()
        return viewModel
    }

    override fun startObserve() {
        super.startObserve()

        // 聊天参数事件
        BusUtils.get("chat_params", InitialText::class.java)
            .observe(this) { params -> onChatParamsEvent(params) }

        // 心流引用数据接收事件
        BusUtils.of<OsReplyMessage>("os_reply_data")
            .observe(this) { replyMessage ->
                onOsReplyReceived(replyMessage)
            }


        // 订阅UI副作用Flow（统一的消息发送状态、塔罗引导等事件）
        lifecycleScope.launch {
             // Collected in lifecycleScope for the lifetime of the lifecycle; each effect is
             // passed straight to ChatView.
             mViewModel.uiEffectFlow.collect { effect ->
                chatView?.handleUiEffect(effect)
            }
        }
        // Each delivery replaces the stored cards, and the next onResume applies them to the
        // pending message.
        BusUtils.of<List<Any>>(
            "EVENT_DRAW_CARD"
        ).observe(this) { cards->
          Log.d("Tara","接收到抽牌结果："+cards)
            tarotCards.clear()
            tarotCards.addAll(cards)
        }
        // 刷新聊天数据事件
        BusUtils.of<String>("refresh_chat_data")
            .observe(this) {
                // The view is cleared before the first page is reloaded, so the reload does not
                // add duplicates.
                Log.d("ChatFragment", "收到刷新聊天数据事件")
                // 刷新消息数据：先清空已显示的消息，再重新加载第一页
                chatView?.clearMessages()
                loadInitialHistory()
            }


        // 刷新心流数据事件
        BusUtils.of<String>("refresh_os_data")
            .observe(this) { msg ->
                onRefreshOsEvent(msg)
            }
    }



    /**
     * 检查是否处理back事件
     */
    fun handleBackPressed(): Boolean {
        // Only BIG_CARD consumes back; SMALL_CARD and DETAIL_PAGE let the fragment close.
        return when (displayMode) {
            DisplayMode.BIG_CARD -> {
                // 独立浮动状态下back事件：大卡片 → 小卡片，关闭浮层状态，Fragment正常关闭
                toggleCardMode()
                true // 消费事件，阻止Fragment关闭
            }

            else -> false // 不处理，让Fragment正常关闭
        }
    }

    fun setDialogMode(isDialogMode: Boolean) {
        // Has effect only if called before init.
        dialogMode = isDialogMode
    }

    fun setOnDialogCloseCallback(callback: () -> Unit) {
        // Also used by setupDialogMode's close listener, which otherwise dismisses the parent
        // DialogFragment.
        dialogCloseCallback = callback
    }

    fun setOnDialogExpandCallback(callback: () -> Unit) {
        // Takes priority over the close-and-post path in openFullChat.
        dialogExpandCallback = callback
    }

    /**
     * 设置ChatView的各类监听
     */
    private fun setupChatView() {
        // Does nothing when the ChatView was not found.
        chatView?.let { view ->
            view.setChatViewModel(mViewModel)

            // 发送文本消息监听
            view.setOnSendMessageListener { text ->
                lifecycleScope.launch {
                    // Sending goes through the view model; send status comes back as UI effects
                    // collected in startObserve.
                    mViewModel.sendTextMessage(text)
                }
            }

            // 多图选择监听
            view.setOnBatchImageSelectListener { imagePaths ->
                TrackManager.trackCommunityBehavior(10, 1, emptyList())
                // Paths go to the view model as one batch, after a behavior track call.
                lifecycleScope.launch {
                    mViewModel.appendBatchImages(imagePaths)
                }
            }
            // 单图选择监听
            view.setOnImageSelectListener {
                // The selected image is not used; the same sendSimulatedImage sequence runs for
                // any selection.
                sendSimulatedImage()
            }

            // 图片点击监听
            view.setOnImageClickListener { imageView, imageUrl ->
                openImagePreview(imageView, imageUrl)
            }

            // 图片重试上传监听
            view.setOnRetryUploadListener { imageMessage ->
                lifecycleScope.launch {
                    // Retry goes through the view model; the listener does not change the message
                    // itself.
                    mViewModel.retryUpload(imageMessage)
                }
            }

            // 消息点击监听
            view.setOnMessageClickListener {
                // Tapping any message just hides the keyboard.
                view.hideKeyboardAndClearFocus()
            }

            // 消息长按监听（仅处理图片消息）
            view.setOnMessageLongClickListener { message ->
                when (message) {
                    is ImageMessage -> {
                        // Only image messages get a long-press action; returning false for others
                        // leaves the event unhandled.
                        onImageLongPress(message)
                    }

                    else -> {
                        // 其他类型消息的长按暂不处理
                        false
                    }
                }
            }

            // 塔罗抽牌点击监听
            view.setOnTarotDrawClickListener { spreadType ->

                // 先收起键盘，然后延迟调用避免闪烁
                chatView?.hideKeyboardAndClearFocus()
                // 延迟调用handleTarotDraw，让键盘收起动画先执行
                view.postDelayed({
                    // The 100 ms delay lets the keyboard finish closing before the guide or
                    // shuffle page opens.
                    handleTarotDraw(spreadType)
                }, 100) // 100ms延迟，让键盘收起动画流畅完成
            }

            // 文本消息重试监听
            view.setOnRetryTextMessageListener { textMessage ->
                lifecycleScope.launch {
                    // Failed text messages are retried through the view model.
                    mViewModel.retryText(textMessage)
                }
            }

            // 塔罗牌阵选择监听
            view.setOnTarotSpreadSelectionListener {

            }

            // 加载历史消息监听
            view.setOnLoadHistoryListener { msgId ->
                // 本地临时消息ID不加载历史；列表为空时游标为空（空游标取的是第一页），也不加载，
                // 只清除加载标识，第一页到达后仍可翻页
                if (msgId.isEmpty()) {
                    // An empty cursor only clears the loading flag, so paging can start once the
                    // first page arrives.
                    view.clearLoadingFlag()
                } else if (!msgId.startsWith("local")) {
                    // Ids starting with "local" do nothing here, and the loading flag is not
                    // cleared for them.
                    loadHistoryMessages(msgId)
                }
            }

            // 标题栏左按钮点击监听
            view.setOnHeaderLeftClickListener {
                if (!view.isDialogMode()) {
                    // 非对话框模式下暂无操作
                }
            }
        }
    }


    /**
     * 设置DialogFragment模式
     */
    private fun setupDialogMode() {
        // Without a ChatView, dialog mode is never set up.
        val chat = chatView ?: return
        chat.setDialogMode(true)
        chat.setOnDialogCloseListener {
            when {
                // The wrapper's callback takes priority; otherwise the parent DialogFragment, if
                // there is one, is dismissed.
                dialogCloseCallback != null -> dialogCloseCallback?.invoke()
                else -> (parentFragment as? DialogFragment)?.dismiss()
            }
        }
        chat.setOnDialogExpandListener {
            // Expand goes through openFullChat, which reads the draft and reply before closing
            // anything.
            openFullChat()
        }

    }

    /**
     * 加载更多历史消息（下拉加载）
     */
    private fun loadHistoryMessages(msgId: String) {
        lifecycleScope.launch {
            try {
                // msgId is the oldest shown message id and serves as the paging cursor.
                val result = mViewModel.loadChatHistory(msgId)
                if (result is OkResult.Success) {
                    val history = result.data
                    Log.d("ChatFragment","加载历史消息成功, history: $history")
                    if (history.history.isNotEmpty()) {
                        var allMessages = MessageFactory.convertChatMsgs(history.history)

                        // 如果没有更多数据，添加系统提示消息
                        if (!history.hasMore) {
                            val systemTipMessage = MessageFactory.createSystemMessage(
                                "Tara 会严格守护你的隐私，放心开启聊天吧",
                                SystemMessageType.NORMAL,
                                false
                            )
                            // When no older pages remain, the tip is placed first so it sits above
                            // the oldest message.
                            allMessages = listOf(systemTipMessage) + allMessages
                        }

                        // The cursor and hasMore from the server go with the prepended page.
                        chatView?.prependHistory(
                            historyMessages = allMessages,
                            hasMore = history.hasMore,
                            cursor = history.cursor
                        )
                    } else {
                        // 空数据处理，如果没有更多消息也要添加系统提示
                        val emptyMessages = if (!history.hasMore) {
                            // An empty page still gets the tip when the server has no older pages.
                            listOf(
                                MessageFactory.createSystemMessage(
                                    "Tara 会严格守护你的隐私，放心开启聊天吧",
                                    SystemMessageType.NORMAL,
                                    false
                                )
                            )
                        } else {
                            emptyList()
                        }

                        // hasMore is passed as false for an empty page even if the server said
                        // true, so paging stops.
                        chatView?.prependHistory(
                            historyMessages = emptyMessages,
                            hasMore = false,
                            cursor = history.cursor
                        )
                    }
                } else if (result is OkResult.Error) {
                    ChatViewNotifier.show(
                        this@ChatFragment,
                        "加载历史消息失败: ${result.exception.message}"
                    )
                    // The loading flag is cleared so the user can pull again to retry.
                    chatView?.clearLoadingFlag()
                }
            } catch (e: Exception) {
                ChatViewNotifier.show(this@ChatFragment, "加载历史消息异常: ${e.message}")
                // Same recovery as an error result: a notice and a cleared loading flag.
                chatView?.clearLoadingFlag()
            }
        }
    }
    /**
     * 跳转到心流详情页
     */
    private fun openOsDetail() {
        // 设置详情页状态
        displayMode = DisplayMode.DETAIL_PAGE
        // 使用ARouter跳转
        currentOs?.let { os ->
            ARouter.getInstance()
                .build("/chat/os_detail/page")
                .withString("osId", os.osId)
                .navigation()

            // 添加从上往下滑出的转场动画
            activity?.overridePendingTransition(R.anim.slide_in_from_top, 0)

            // 标记已读
            osViewModel.markAsRead()
        }
    }


    /**
     * 停止心流刷新机制
     */
    private fun stopOsRefresh() {
        // Cancelling the Timer stops further runs; a run already in progress is not interrupted.
        refreshTimer?.cancel()
        refreshTimer = null

        // Also cancels an Os load already started by the timer or an event.
        loadOsJob?.cancel()
        loadOsJob = null
    }





    companion object {
        /** 取得页面的聊天 ViewModel */
        fun viewModelOf(fragment: ChatFragment): ChatViewModel = fragment.mViewModel

        /**
         * 创建ChatFragment实例（用于DialogFragment包装）
         */
        fun newInstance(isDialogMode: Boolean = false): ChatFragment {
            val fragment = ChatFragment()
            // Kept in a field, not in arguments, so a fragment re-created by the system starts
            // with dialogMode false.
            fragment.dialogMode = isDialogMode
            return fragment
        }

        // 定时刷新间隔（10分钟）
        private const val OS_REFRESH_INTERVAL = 10 * 60 * 1000L
    }
}
