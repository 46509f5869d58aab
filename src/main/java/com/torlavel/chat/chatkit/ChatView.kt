/*
 * Wraps the inflated chat layout and keeps two copies of the conversation in step: the `messages`
 * list and the adapter's data. Adds, removals and status updates change both. Typed text travels
 * from the input box and send button into sendTextMessage. That method shows a locally built
 * message at once and hands it to the ChatViewModel, whose results come back through
 * handleUiEffect as appends, status changes or image-upload progress. Scrolling hides the
 * keyboard, asks onLoadHistoryListener for older messages (answered through prependHistory) and
 * keeps a full-screen flag in step with authService. From API 30 a KeyboardUtils listener is added
 * in init and on attach and removed on detach; older versions use SoftInputCompat instead.
 */
package com.torlavel.chat.chatkit

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.basiclib.ext.onClick
import com.torlavel.auth_api.entity.route.AuthServiceProvider
import com.torlavel.chat.R
import com.torlavel.chat.databinding.ViewChatBinding
import com.torlavel.chat.entity.BaseChatMessage
import com.torlavel.chat.entity.ChatMsg
import com.torlavel.chat.entity.ImageUploadStatus
import com.torlavel.chat.mvi.vm.ChatViewModel
import com.torlavel.chat_api.entity.BaseReplyMessage

import UserSession.DimenUtils
import UserSession.KeyboardUtils
import imagepicker.ImagePicker
import softinput.SoftInputCompat
import event.ChatEvent

import kotlin.math.abs

/**
 * 聊天视图组件
 * 对外提供消息展示、输入、回复预览等操作接口
 */
class ChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * LinearLayout itself; every other member reaches the views through this binding.
     */
    private val binding: ViewChatBinding = ViewChatBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds what is on screen; its data must mirror `messages`, because getMessages, the
     * converters and loadMoreHistory read `messages` while rows are drawn from adapter.data.
     */
    private val adapter = ChatAdapter()
    /**
     * 当前消息列表
     */
    private val messages = mutableListOf<BaseMessage>()

    /** 本批图片的上传状态，按图片id */
    private val uploadStates = mutableMapOf<String, ImageUploadStatus>()

    /**
     * 当前正在回复的消息
     */
    private var currentReplyingMessage: BaseReplyMessage? = null

    /**
     * 消息发送事件监听器
     */
    private var onSendMessageListener: ((String) -> Unit)? = null

    /**
     * 图片选择事件监听器
     */
    private var onImageSelectListener: (() -> Unit)? = null

    /**
     * 是否启用消息状态显示
     */
    private var messageStatusVisible = false

    /**
     * 消息点击监听器
     */
    private var onMessageClickListener: ((BaseMessage) -> Unit)? = null

    /**
     * 消息长按监听器
     */
    private var onMessageLongClickListener: ((BaseMessage) -> Boolean)? = null

    /**
     * 关闭按钮点击监听器（弹窗模式）
     */
    private var onDialogCloseListener: (() -> Unit)? = null

    /**
     * 放大按钮点击监听器（弹窗模式）
     */
    private var onDialogExpandListener: (() -> Unit)? = null

    /**
     * 图片上传状态
     */
    private var uploading = false

    /**
     * 是否为弹窗模式
     */
    private var dialogMode = false

    /**
     * 聊天ViewModel引用（用于输入状态管理）
     */
    private var chatViewModel: ChatViewModel? = null

    /**
     * 是否正在输入
     */
    private var typing = false

    /**
     * 上次输入时间
     */
    private var lastTypingTime = 0L

    /**
     * 是否正在加载历史消息
     */
    private var loadingHistory = false

    /**
     * 是否还有更多历史消息
     */
    private var hasMoreHistory = true

    /**
     * 历史消息游标（用于分页加载）
     */
    private var historyCursor = ""

    /**
     * 历史消息加载监听器
     */
    private var onLoadHistoryListener: ((cursor: String) -> Unit)? = null

    /**
     * 键盘是否显示
     */
    private var keyboardShown = false

    /**
     * 标记键盘监听器是否已注册
     */
    private var keyboardListenerRegistered = false

    /**
     * 标记chatView是否处于全屏状态，全屏后除非滑动回底部才能取消全屏
     */
    private var wasFullScreen = false

    /**
     * 图片点击事件监听器
     */
    private var onImageClickListener: ((view: ImageView, url: String) -> Unit)? = null

    /**
     * 批量图片选择监听器（图片发送功能）
     */
    private var onBatchImageSelectListener: ((uriList: List<String>) -> Unit)? = null

    /**
     * 图片重试上传监听器
     */
    private var onRetryUploadListener: ((ImageMessage) -> Unit)? = null

    /**
     * 用于输入状态重置计时的Handler
     */
    private var typingHandler: Handler? = null

    /**
     * 输入状态重置任务：距上次输入超过1秒则重置输入状态
     */
    private val typingResetRunnable = Runnable {
        // The elapsed-time check uses lastTypingTime, which onTextChanged sets. For a last
        // keystroke at t=10000, the run posted by afterTextChanged fires near t=11000 and passes
        // with 1000 >= 1000. The typing flag and the ViewModel status are then cleared.
        if (System.currentTimeMillis() - lastTypingTime >= 1000) {
            typing = false
            chatViewModel?.setUserTypingStatus(false)
        }
    }

    /**
     * 初始化视图组件
     * 设置视图属性、初始化各个组件、设置键盘监听并显示消息状态
     */
    init {
        // Header, list and input area from the inflated layout are stacked top to bottom.
        orientation = VERTICAL

        // 初始化wasFullScreen状态，除非滑动回底部否则不会取消全屏
        wasFullScreen = AuthServiceProvider.authService?.isFullScreen()?:false

        // 初始化其他必要组件
        typingHandler = Handler(Looper.getMainLooper())
        
        // 设置聊天区域
        setupRecyclerView()

        // Runs after setupRecyclerView, so the input area's focus handler can already scroll the
        // list.
        setupInputArea()

        // api30以上直接使用键盘适配插件
        if(Build.VERSION.SDK_INT>=30){
            // From API 30 the KeyboardUtils listener moves the input area itself. The call returns
            // quietly when no Activity is found, and onAttachedToWindow tries again;
            // keyboardListenerRegistered keeps it to one registration.
            registerKeyboardListener()
        }else{
            // Below API 30 no keyboard listener is registered, so keyboardShown stays false on
            // those versions and focusInputIfShown never requests focus.
            findActivity(context)?.let {
                SoftInputCompat.setupForActivity(it)
            }
        }

        // 默认显示消息状态
        setMessageStatusVisible(true)
    }

    /**
     * 查找Context对应的Activity
     * @param ctx 上下文对象
     * @return 找到的Activity对象，未找到返回null
     */
    private fun findActivity(ctx: Context): Activity? {
        // Covers the common case where the view was inflated directly with an Activity context.
        if (ctx is Activity) return ctx
        var c = ctx
        // Unwraps one baseContext at a time, for example through themed wrappers, until an
        // Activity appears. It returns null once it reaches a context that is not a wrapper.
        while (c is ContextWrapper) {
            if (c.baseContext is Activity) return c.baseContext as Activity
            c = c.baseContext
        }
        return null
    }

    /**
     * 初始化聊天消息列表的RecyclerView
     * 配置布局管理器、适配器、分割线和滚动监听器
     * 支持历史消息加载、图片点击事件等功能
     */
    private fun setupRecyclerView() {
        with(binding.recyclerViewChat){
            // stackFromEnd starts from the stored full-screen flag; from then on updateFullScreen
            // replaces this manager whenever the flag changes, so stackFromEnd and the flag match.
            layoutManager = LinearLayoutManager(context).apply {
                stackFromEnd = wasFullScreen
            }

            adapter = this@ChatView.adapter
            // Compares the child's adapter position with state.itemCount - 1, so only the final
            // row gets extra bottom space; all other rows keep their default offsets.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // 最后一条消息底部留出间距
                    if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                        outRect.bottom = DimenUtils.dp(8)
                    }
                }
            })

            // 新消息插入到末尾时，根据用户当前位置决定是否滚动到底部
            this@ChatView.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Fires for addData calls from appendMessage, appendMessages and prependHistory,
                // before the new rows have been laid out.
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    // True only when the inserted range ends at the tail. Inserting 2 rows at
                    // position 8 of a now 10-row list passes (8 >= 8). Prepending 5 history rows
                    // at position 0 of 10 fails (0 < 5), so history loads never trigger this
                    // scroll.
                    if (positionStart >= this@ChatView.adapter.itemCount - itemCount) {
                        // 用post确保数据刷新后再滚动
                        post {
                            // The posted block runs after the insert is laid out. lastVisibleItem
                            // is read before updateFullScreen, which may swap in a new layout
                            // manager.
                            val lm = layoutManager as LinearLayoutManager
                            val lastVisibleItem = lm.findLastVisibleItemPosition()
                            // latestIndex is the item count, not a position; the last row is
                            // latestIndex - 1.
                            val latestIndex = this@ChatView.adapter.itemCount
                            updateFullScreen()
                            // With a single insert, the list stays put only if the user sits more
                            // than three rows above the end and checkScrolledAway agrees. Example
                            // with 20 rows: last visible 14 is below 16, so it stays; last visible
                            // 17 scrolls to 19.
                            if (itemCount == 1) {
                                // 新增一条消息（自己发送或AI回复）
                                if (lastVisibleItem < latestIndex - 4 && checkScrolledAway()) {
                                    return@post // 用户已手动上滑，不自动滚动
                                }
                                scrollToPosition(latestIndex - 1)
                            } else {
                                // 批量插入：用户未上滑时滚动到底部
                                if (checkScrolledAway()) {
                                    return@post // 用户已手动上滑，不自动滚动
                                }
                                scrollToPosition(latestIndex - 1)
                            }
                        }
                    }
                }
            })

            // 添加滚动监听器，实现滚动到顶部时加载历史消息
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Besides user scrolls, RecyclerView calls this with dx = dy = 0 after a layout
                // that changes the visible range. So the history check and updateFullScreen can
                // also run without a gesture.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // 滑动时收起键盘
                    if (abs(dy) > 5) { // 设置一个小的阈值，避免微小的滑动也触发
                        // A movement of more than 5 pixels in either direction counts as a real
                        // scroll and hides the keyboard; smaller jitters are ignored.
                        findActivity(context)?.let { KeyboardUtils.hideKeyboard(it) }
                    }

                    // 检查是否滚动到顶部附近，准备加载历史消息
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // Reads the first visible position from the listener's own RecyclerView, so it
                    // sees whichever layout manager updateFullScreen most recently installed.
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    // 当滚动到顶部附近时（前3个项目内），触发加载更多历史消息
                    if (firstVisibleItemPosition <= 3 && !loadingHistory && hasMoreHistory) {
                        // The first visible row at position 3 or less starts a request.
                        // loadingHistory then stays true until prependHistory, clearLoadingFlag,
                        // resetHistoryState or clearMessages resets it; until then no further
                        // request is made.
                        loadMoreHistory()
                    }

                    // 根据滚动位置更新全屏状态
                    updateFullScreen()
                }
            })
        }

        // 设置图片点击事件监听器
        adapter.setOnImageClickListener(onImageClickListener)

        // 设置图片重试上传监听器
        adapter.setOnRetryUploadListener(onRetryUploadListener)
    }

    /**
     * 检查用户是否已滑动离开底部
     * @return true表示用户正在查看历史消息（不在底部）
     */
    private fun checkScrolledAway(): Boolean {
        // Uses whatever layout manager is current, including one installed by updateFullScreen.
        val layoutManager =
            binding.recyclerViewChat.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = adapter.itemCount

        // Returns false only when row 0 and the last row are both visible, that is, the whole list
        // fits on screen. With 5 rows showing 0..4 it is false. With 30 rows showing 20..29 it is
        // true, because the first visible row is not 0. An empty list gives -1 (NO_POSITION),
        // which also yields true.
        return firstVisibleItem != 0 || lastVisibleItem < totalItemCount - 1
    }

    /**
     * 重置输入状态计时器
     * 取消之前的延迟任务，开始新的1秒计时，超时后自动重置输入状态
     */
    private fun resetTypingTimer() {
        // Removing first leaves at most one pending reset, always one second after the latest
        // edit. After onDetachedFromWindow nulls typingHandler, both calls do nothing.
        typingHandler?.removeCallbacks(typingResetRunnable)
        typingHandler?.postDelayed(typingResetRunnable, 1000) // 1秒后重置状态
    }

    /**
     * 调整输入框底部边距以适应键盘
     * 根据键盘高度动态调整输入框布局的底部边距
     * @param keyHeight 键盘高度（像素）
     */
    private fun adjustInputMargin(keyHeight: Int) {
        // A height above DimenUtils.dp(50) lifts the input area by the height minus that amount.
        // For a height of 800 and a DimenUtils.dp(50) of 150, bottomMargin becomes 650. Smaller
        // heights count as a closed keyboard and get the DimenUtils.dp(8) margin.
        try {
            val layoutParams = binding.layoutInput.getLayoutParams()
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                if (keyHeight > DimenUtils.dp(50)) {
                    layoutParams.bottomMargin = keyHeight - DimenUtils.dp(50)
                } else {
                    layoutParams.bottomMargin = DimenUtils.dp(8)
                }
                binding.layoutInput.setLayoutParams(layoutParams)
            }
        } catch (e: Exception) {
            // Failures are printed and swallowed, leaving the previous margin in place.
            e.printStackTrace()
        }
    }

    /**
     * 重置消息列表的底部边距
     */
    private fun resetRecyclerMargin() {
        // Called on every keyboard height change, so the list never keeps a bottom margin; only
        // the input area moves.
        try {
            val layoutParams = binding.recyclerViewChat.getLayoutParams()
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.bottomMargin = 0
                binding.recyclerViewChat.setLayoutParams(layoutParams)
            }
        } catch (e: Exception) {
            e.printStackTrace()    
        }
    }

    /**
     * 更新弹窗模式的UI显示
     * 在弹窗模式下显示关闭和放大按钮，隐藏其他按钮
     * 在普通模式下显示正常的头部按钮
     */
    private fun updateDialogMode() {
        // The close and expand click handlers are set each time dialog mode turns on. They read
        // the listener fields at click time, so listeners set after this call still take effect.
        if (dialogMode) {
            // 弹窗模式：只显示关闭和放大按钮，隐藏其他按钮
            binding.ivHeaderLeft.setVisibility(GONE)
            binding.ivHeaderRight.setVisibility(GONE)

            binding.ivDialogClose.setVisibility(VISIBLE)
            binding.ivDialogExpand.setVisibility(VISIBLE)

            // 设置关闭按钮事件
            binding.ivDialogClose.onClick {
                onDialogCloseListener?.invoke()
            }
            // 设置放大按钮事件
            binding.ivDialogExpand.onClick {
                onDialogExpandListener?.invoke()
            }
        } else {
            // 普通模式：显示左侧按钮，隐藏右侧按钮和弹窗按钮
            binding.ivHeaderLeft.setVisibility(VISIBLE)
            // The right header button is hidden in both modes.
            binding.ivHeaderRight.setVisibility(GONE)
            binding.ivDialogClose.setVisibility(GONE)
            binding.ivDialogExpand.setVisibility(GONE)
        }
    }

    /**
     * 取消键盘监听器注册
     * 清理键盘监听器引用，防止内存泄漏
     */
    private fun unregisterKeyboardListener() {
        Log.d("ChatFragment", "取消注册键盘监听器")
        // Without an Activity it returns before checking the flag, so keyboardListenerRegistered
        // keeps its value.
        val activity = findActivity(context) ?: return
        if (keyboardListenerRegistered) {
            try {
                KeyboardUtils.removeListener(activity)
                // Cleared only after removeListener returns, which allows onAttachedToWindow to
                // register again.
                keyboardListenerRegistered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置发送按钮的激活状态
     * 根据是否有文本内容来改变发送按钮的颜色，有内容时高亮显示
     * @param active 是否激活状态
     */
    private fun setSendButtonActive(active: Boolean) {
        binding.btnSend.apply {
            if (active) {
                // A non-empty input tints the send icon; clearColorFilter restores the untinted
                // icon used for empty input.
                setColorFilter(Color.parseColor("#6C4405"))
            } else {
                clearColorFilter()
            }
        }
    }

    /**
      * 设置输入区域的交互逻辑
      * 配置发送按钮、图片按钮的点击事件和输入框的文本变化监听
      * 包括键盘事件处理、焦点变化监听等
      */
    private fun setupInputArea() {
        // 发送按钮事件
        binding.btnSend.onClick {
            // Trimmed, so input made only of whitespace is ignored and nothing is sent.
            val content = binding.etInput.getText().toString().trim()
            if (content.isNotEmpty()) {
                sendTextMessage(content)
            }
        }

        // 图片按钮事件(发送图片
        binding.btnImg.onClick {
            // The uploading flag from setUploadingStatus blocks a new pick while a batch is still
            // in progress; the click is only logged.
            if (!uploading) {
                // 点击图片按钮时隐藏键盘并清除焦点
                hideKeyboardAndClearFocus()
                // The chosen URI list goes to onBatchImageSelectListener, read when the result
                // arrives. Without an Activity the picker is not opened.
                findActivity(context)?.let { activity ->
                    ImagePicker.pickImages(
                        activity,
                        { uriList -> onBatchImageSelectListener?.invoke(uriList) },
                        9, false, false, false, 0, 0, false
                    )
                }

            } else {
                Log.d("ChatView", "有图片正在上传中，请等待完成")
            }
        }

        // 监听输入框文本变化，切换发送按钮状态并处理输入状态
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Runs for every text change, including the clears in sendTextMessage, sendReply and
            // clearInputText. Those changes also mark the user as typing and report true to the
            // ViewModel.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 开始输入时设置输入状态
                typing = true
                lastTypingTime = System.currentTimeMillis()
                chatViewModel?.setUserTypingStatus(true)
            }
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as empty text, so the send button stays inactive.
                val content = s?.toString()?.trim() ?: ""
                setSendButtonActive(content.isNotEmpty())

                // 重置输入状态的计时器，1秒后自动重置状态
                resetTypingTimer()
            }
        })

        // 监听回车键发送消息
        binding.etInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // Only ACTION_DOWN sends, so one press sends once. The key is consumed only when
                // text was sent; an Enter on empty input falls through.
                val text = binding.etInput.getText().toString().trim()
                if (text.isNotEmpty()) {
                    sendTextMessage(text)
                    return@setOnKeyListener true
                }
            }
            false
        }

        // 输入框获得焦点时滚动到底部
        binding.etInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Posted so the scroll runs after the focus change has been laid out.
                this.post { scrollToBottom() }
            }
        }

        // 初始状态设置为灰色
        setSendButtonActive(false)

        // 关闭回复预览
        binding.ivCloseReply.setOnClickListener {
            // Clears currentReplyingMessage too, so the next send goes out without a reply.
            hideReplyPreview()
        }
    }


    // 根据是否滑离底部更新全屏状态，并同步stackFromEnd属性
    private fun updateFullScreen() {
        // Keeps wasFullScreen equal to checkScrolledAway. When it flips, the new value is pushed
        // to authService and the layout manager is rebuilt with matching stackFromEnd. Example:
        // the list grows past one screen, so the flag becomes true and the new manager stacks from
        // the end.
        val scrolledAway = checkScrolledAway()
        if (scrolledAway != wasFullScreen) {
            wasFullScreen = scrolledAway
            AuthServiceProvider.authService?.setFullScreen(wasFullScreen)
            // 更新stackFromEnd属性
            val currentLayoutManager = binding.recyclerViewChat.layoutManager as LinearLayoutManager
            //获取全屏状态和stackFromEnd状态是否相等，不相等则更新stackFromEnd属性
            if (currentLayoutManager.stackFromEnd != wasFullScreen) {
                // stackFromEnd is set on a fresh LinearLayoutManager that replaces the old one
                // when the flag flips, rather than on the existing manager.
                val newLayoutManager = LinearLayoutManager(context).apply {
                    stackFromEnd = wasFullScreen
                }
                // 保存当前滚动位置
                val lastVisibleItem = currentLayoutManager.findLastVisibleItemPosition()
                // lastVisibleItem was taken from the old manager first, because the new one has no
                // layout yet and would report no positions.
                binding.recyclerViewChat.layoutManager = newLayoutManager
                // 恢复滚动位置
                post {
                    if (wasFullScreen) {
                        scrollToBottom()
                    } else {
                        // On leaving full screen, the row that was last visible before the swap is
                        // scrolled back into view; entering full screen jumps to the end instead.
                        newLayoutManager.scrollToPosition(lastVisibleItem)
                    }
                }
            }
        }
    }

    /**
     * 设置标题栏状态文本
     * @param status 状态文本
     */
    private fun setHeaderStatus(status: String) {
        binding.tvHeaderStatus.setNameText(status)
    }

    /**
     * 注册键盘监听器
     * 监听键盘高度变化，动态调整输入框的位置
     * 键盘变化后滚动到底部，隐藏时清除输入框焦点
     */
    private fun registerKeyboardListener() {
        // Returns silently when no Activity is found or a listener is already registered.
        val activity = findActivity(context) ?: return
        if (keyboardListenerRegistered) return
        try {
            KeyboardUtils.addListener(activity) { height ->
                try {
                    // The same DimenUtils.dp(50) threshold as adjustInputMargin separates a shown
                    // keyboard from a hidden one.
                    val reallyShown = height > DimenUtils.dp(50)
                    val hadFocus = binding.etInput.hasFocus()
                    // 动态调整输入框的位置
                    adjustInputMargin(height)
                    // 重置消息列表底部边距
                    resetRecyclerMargin()
                    // 键盘从显示变隐藏时，清除输入框焦点
                    if (keyboardShown && !reallyShown && hadFocus) {
                        // Focus is cleared only on a shown-to-hidden change while the input had
                        // focus. keyboardShown is updated after this check, because the check
                        // needs the previous value.
                        binding.etInput.clearFocus()
                    }
                    keyboardShown = reallyShown
                    // Every height change ends with a posted scroll to the last row, after the new
                    // margins apply.
                    post { scrollToBottom() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Set only when addListener returns without throwing; a failed registration is retried
            // on the next attach.
            keyboardListenerRegistered = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 发送文本消息
     * 生成文本消息（附带当前回复的消息）并加入列表，交给ViewModel分发，然后清空输入框
     * @param content 消息内容
     */
    private fun sendTextMessage(content: String) {
        // Captured before hideReplyPreview nulls currentReplyingMessage; without this order the
        // message would carry no reply.
        val replyingMessage = currentReplyingMessage
        hideReplyPreview()
        val textMessage = MessageFactory.createTextMessage(content, true, replyMessage = replyingMessage)
        // Appended locally before dispatch so it shows at once. textMessage.id lets the ViewModel
        // refer to this entry, and updateMessageStatus looks entries up by id.
        appendMessage(textMessage)
        chatViewModel?.addTextMessageToDispatch(content, textMessage.id, replyingMessage)
        // setText fires the TextWatcher, which also schedules a typing reset; the send button is
        // then set inactive explicitly.
        binding.etInput.setText("")
        setSendButtonActive(false)
    }

    /**
     * 加载更多历史消息
     * 触发历史消息加载事件，通知上层组件开始加载
     * 防止重复加载，只有在还有更多消息且未在加载时才执行
     */
    private fun loadMoreHistory() {
        // Repeats the scroll listener's guard, so a direct call cannot start a second request.
        if (loadingHistory || !hasMoreHistory) return

        loadingHistory = true
        // The cursor is the id of the top message in `messages`; an empty list, or a top message
        // whose id is null, sends "".
        val currentCursor = if (messages.isNotEmpty()) {
            messages.firstOrNull()?.id ?: ""
        } else ""
        // With no listener set, loadingHistory still becomes true and blocks later requests until
        // it is reset.
        onLoadHistoryListener?.invoke(currentCursor)
    }

    // ================================
    // 公共API方法
    // ================================

    /**
     * 清空所有消息，并重置历史状态
     */
    fun clearMessages() {
        // Empties both copies and reopens history loading by calling resetHistoryState.
        messages.clear()
        adapter.setNewInstance(mutableListOf())
        resetHistoryState()
    }

    /**
     * 显示"正在输入中..."状态
     */
    fun showTypingStatus() {
        Log.d("ChatView", "showTypingStatus")
        setHeaderStatus("Tara正在输入中...")
        binding.tvHeaderStatus.setAvatarResource(R.drawable.ic_tara_inputing)
        // The header is forced visible, even if setHeaderVisible(false) hid it earlier.
        setHeaderVisible(true)
    }

    /**
     * 移除指定id的消息，更新视图
     * @param messageId 要移除的消息id
     */
    fun removeMessage(messageId: String) {
        // Removes the item from both the messages list and the adapter data.
        messages.removeAll { it.id == messageId }
        // `messages` drops every entry with this id, while the adapter drops only the first match.
        // An id that is not displayed changes only `messages`.
        val index = adapter.data.indexOfFirst { it.id == messageId }
        if (index != -1) {
            adapter.data.removeAt(index)
            // Notifies just the removed row, so the rest of the list is not rebound.
            adapter.notifyItemRemoved(index)
        }

    }


    /**
     * 隐藏键盘并清除输入框焦点
     */
    fun hideKeyboardAndClearFocus() {
        // Without an Activity, neither is the keyboard hidden nor is focus cleared.
        findActivity(context)?.let {
            KeyboardUtils.hideKeyboard(it)
            binding.etInput.clearFocus()
        }
    }


    /**
     * 清空输入框文本
     */
    fun clearInputText() {
        // Clearing through setText also fires the TextWatcher, which sets the send button
        // inactive.
        binding.etInput.setText(null)
    }

    /**
     * 如果键盘已显示，则聚焦输入框
     */
    fun focusInputIfShown() {
        // keyboardShown is kept only by the API 30+ listener, so below that this never requests
        // focus.
        if (keyboardShown) {
            binding.etInput.requestFocus()
        }
    }

    /**
     * 批量追加消息
     * @param newMessages 消息列表
     */
    fun appendMessages(newMessages: List<BaseMessage>) {
        // Both copies grow in the same order. The posted check runs after layout and jumps to the
        // end only when checkScrolledAway is true; when the whole list fits there is nothing to
        // scroll.
        messages.addAll(newMessages)
        adapter.addData(newMessages)
        this.post {
            // 已滑离底部时滚动到底部
            if (checkScrolledAway()) {
                scrollToBottom()
            }
        }
    }

    /**
     * 获取所有消息的基础数据对象
     * @return 消息的基础数据列表
     */
    fun getBaseChatMessageList(): List<BaseChatMessage> {
        // Converts on every call and returns a new list; changing it does not affect the view.
        return messages.map { it.toBaseChatMessage() }
    }

    /**
     * 获取所有聊天消息对象
     * @return 聊天消息列表
     */
    fun getChatMsgList(): List<ChatMsg> {
        // Conversion is left to MessageFactory; the result is built from `messages`, not from the
        // adapter.
        return MessageFactory.toChatMsgs(messages)
    }

    /**
     * 获取当前正在回复的消息对象
     * @return 当前回复消息，未回复时返回null
     */
    fun getCurrentReplyingMessage(): BaseReplyMessage? {
        // Null whenever no reply preview is active, including right after a send.
        return currentReplyingMessage
    }

    /**
     * 获取输入框中的文本内容
     * @return 输入框中的文本
     */
    fun getInputText(): String {
        return binding.etInput.getText().toString()
    }

    /**
     * 获取所有消息对象
     * @return 消息列表的副本
     */
    fun getMessages(): List<BaseMessage> {
        // A copy of the list, so callers cannot add or remove entries; the message objects
        // themselves are shared.
        return messages.toList()
    }

    /**
     * 在列表头部插入历史消息，自动设置分页状态
     * 并保持滚动位置不跳动
     * @param historyMessages 历史消息列表
     * @param hasMore 是否还有更多历史消息
     * @param cursor 下一页分页游标
     */
    fun prependHistory(historyMessages: List<BaseMessage>, hasMore: Boolean, cursor: String) {
        // The flags are reset before anything else, so even an empty page re-enables requests.
        // hasMore false stops further onScrolled requests.
        loadingHistory = false
        hasMoreHistory = hasMore
        historyCursor = cursor

        // For an empty page, only the paging state changes.
        if (historyMessages.isNotEmpty()) {
            // 将历史消息直接添加到列表的开始位置，保持时间顺序
            messages.addAll(0, historyMessages)
            // Inserted at index 0 in both copies in the order given, so the list passed in must
            // already be in display order.
            adapter.addData(0, historyMessages)

            // 保持滚动位置不跳动
            val layoutManager = binding.recyclerViewChat.layoutManager as LinearLayoutManager
            // Read right after the insert but before it is laid out, so these are still the old
            // positions.
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition)
            // When no view exists for that position, an offset of 0 is used.
            val topOffset = if (firstVisibleItemView != null) firstVisibleItemView.top else 0

            // 滚动到保持原来的可视项目位置 + 新加载的项目数
            this.post {
                // Restores the old top row under its shifted position. Example: item 2 at top -40
                // plus 20 history rows scrolls to position 22 with offset -40, so the same message
                // stays where it was.
                layoutManager.scrollToPositionWithOffset(
                    firstVisibleItemPosition + historyMessages.size,
                    topOffset
                )
            }
        }
    }

    /**
     * 重置历史消息加载状态
     * 清除加载状态，启用继续加载标识等
     */
    fun resetHistoryState() {
        // Called by clearMessages, so a cleared list can page history from the start again.
        loadingHistory = false
        hasMoreHistory = true
        historyCursor = ""
    }

    /**
     * 隐藏回复预览栏
     * 收起回复预览区域，清除当前回复状态
     */
    fun hideReplyPreview() {
        // Nulling the field here ends the reply for sendTextMessage, the close button and
        // cancelReply alike.
        binding.rlLayoutReply.setVisibility(GONE)
        currentReplyingMessage = null
    }

    /**
     * 取消回复
     * 收起回复预览区域并清除当前回复状态
     */
    fun cancelReply() {
        hideReplyPreview()
    }

    /**
     * 清除历史加载标识
     * 清除加载中状态，不影响分页状态
     */
    fun clearLoadingFlag() {
        loadingHistory = false
    }


    /**
     * 显示回复预览栏
     * 展示回复消息的预览内容，支持文本和图片消息
     * @param message 要回复的消息对象
     */
    fun showReplyPreview(message: BaseReplyMessage) {
        // Stored before the preview is drawn; sendTextMessage reads it on the next send.
        currentReplyingMessage = message
        binding.rlLayoutReply.setVisibility(View.VISIBLE)
        val content = when (message) {
            is TextReplyMessage -> {
                // Text replies and unmatched types both show their content; image replies show a
                // fixed placeholder.
                message.content
            }
            is ImageReplyMessage -> {
                "[图片]"
            }
            else -> {
                message.content
            }
        }
        // Messages the user sent get no prefix; received ones get the assistant prefix.
        val sender = if (message.isSent) "" else "Tara: "
        binding.tvReplyContent.text = "${sender}${content}"
    }

    /**
     * 滚动到列表底部
     * 将聊天消息列表滚动到最后一条消息位置
     */
    fun scrollToBottom() {
        // The guard avoids scrolling to position -1 on an empty list.
        if (adapter.itemCount > 0) {
            binding.recyclerViewChat.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * 显示默认状态
     * 正在显示临时状态（如输入中）时将其隐藏，并显示头部
     */
    fun showDefaultStatus() {
        Log.d("ChatView", "showDefaultStatus")
        // 只有在显示临时状态时才调用隐藏，避免不必要的状态重置
        if (binding.tvHeaderStatus.isShowingTemporaryStatus()) {
            // hideTemporaryStatus is called only when a temporary status such as the typing text
            // is showing.
            binding.tvHeaderStatus.hideTemporaryStatus()
        }
        setHeaderVisible(true)
    }

    /**
     * 检查是否为弹窗模式
     * @return true表示弹窗模式，false表示普通模式
     */
    fun isDialogMode(): Boolean {
        return dialogMode
    }

    /**
     * 检查是否正在加载历史消息
     * @return true表示正在加载，false表示空闲状态
     */
    fun isLoadingHistory(): Boolean {
        return loadingHistory
    }

    /**
     * 检查消息状态是否可见
     * @return true表示可见，false表示隐藏
     */
    fun isMessageStatusVisible(): Boolean {
        return messageStatusVisible
    }

    /**
     * 检查聊天区域是否处于全屏状态
     * @return true表示处于全屏状态，false表示不在全屏
     */
    fun isWasFullScreen(): Boolean {
        return wasFullScreen
    }

    /**
     * 更新指定消息的状态
     * 更新内存中的消息列表和适配器中的显示状态
     * @param messageId 要更新的消息ID
     * @param status 新的消息状态
     */
    fun updateMessageStatus(messageId: String, status: MessageStatus) {
        // The adapter is updated first. In `messages`, only the first entry with this id is
        // replaced, and only TextMessage and ImageMessage get a copied status; other types keep
        // their old object.
        adapter.updateStatus(messageId, status)
        val idx = messages.indexOfFirst { it.id == messageId }
        if (idx != -1) {
            val old = messages[idx]
            val new = when (old) {
                is TextMessage -> old.copy(status = status)
                is ImageMessage -> old.copy(status = status)
                else -> old
            }
            messages[idx] = new
        }
    }

    /**
     * 聚焦输入框并显示键盘
     * 请求输入框焦点，并在Activity存在时显示软键盘
     */
    fun focusInputAndShowKeyboard() {
        // Focus is requested even without an Activity; the Activity lookup only gates showing the
        // keyboard, which is given the context.
        binding.etInput.requestFocus()
        findActivity(context)?.let {
            KeyboardUtils.showKeyboard(context, binding.etInput)
        }
    }

    /**
     * 追加单条消息到列表
     * 添加消息到内部列表，更新适配器，并滚动到底部
     * @param message 要追加的消息对象
     */
    fun appendMessage(message: BaseMessage) {
        // Unlike appendMessages, this always posts a scroll to the last row, whatever the current
        // position.
        messages.add(message)
        adapter.addData(message)

        this.post {
            scrollToBottom()
        }
    }

    /**
     * Registers again after a re-attach, because onDetachedFromWindow removed the listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= 30) {
            registerKeyboardListener()
        }
    }

    /**
     * 处理视图分离事件
     * 清理资源和取消监听器，防止内存泄漏
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清理资源
        unregisterKeyboardListener()
        
        // 清理Handler，防止内存泄漏
        typingHandler?.removeCallbacks(typingResetRunnable)
        // After this, only setDialogMode creates a new Handler; until then resetTypingTimer does
        // nothing.
        typingHandler = null
    }

    /**
     * 设置消息列表
     * 清空现有消息并设置新的基础数据消息列表
     * @param baseChatMessageList 要设置的基础数据消息列表
     */
    fun setBaseChatMessageList(baseChatMessageList: List<BaseChatMessage>) {
        // Clearing also resets history paging before the new messages are appended.
        clearMessages()
        appendBaseChatMessages(baseChatMessageList)
    }

    /**
     * 设置消息列表
     * 清空现有消息并设置新的消息列表
     * @param chatMsgList 要设置的消息列表
     */
    fun setChatMsgList(chatMsgList: List<ChatMsg>) {
        // Works the same as setBaseChatMessageList, but for ChatMsg input.
        clearMessages()
        appendChatMsgs(chatMsgList)
    }

    /**
     * 设置聊天ViewModel引用
     * 用于与ViewModel交互，如输入状态管理
     * @param viewModel 聊天ViewModel实例
     */
    fun setChatViewModel(viewModel: ChatViewModel) {
        // Until this is set, typing updates and text dispatch are skipped through the null-safe
        // calls.
        this.chatViewModel = viewModel
    }

    /**
     * 处理ChatViewModel发出的UI副作用（消息追加、发送与上传状态、提示）
     * @param effect 副作用
     */
    fun handleUiEffect(effect: ChatEvent) {
        when (effect) {
            is ChatEvent.ChatError -> Toast.makeText(context, effect.msg, Toast.LENGTH_SHORT).show()
            is ChatEvent.ToastMessage -> Toast.makeText(context, effect.msg, Toast.LENGTH_SHORT).show()
            is ChatEvent.AppendMessage -> appendMessage(effect.baseMessage)
            is ChatEvent.AssistantMessageResult -> appendMessage(effect.baseMessage)
            is ChatEvent.ShowErrorMessage -> appendMessage(effect.errorMessage)
            is ChatEvent.NoviceChatRequest -> showTypingStatus()
            is ChatEvent.DefaultStatus -> showDefaultStatus()
            // 推送完成时，延迟0.5秒再显示默认状态
            is ChatEvent.NoviceStreamComplete -> postDelayed({ showDefaultStatus() }, 500)
            is ChatEvent.NoviceStreamError -> showDefaultStatus()
            is ChatEvent.StreamIgnored -> {}
            is ChatEvent.BatchSendRequest ->
                Log.d("ChatView", "批量发送完成：${effect.messages.size}条消息，成功=${effect.success}")
            is ChatEvent.TextMessageState -> updateMessageStatus(effect.messageId, effect.status)
            is ChatEvent.UploadStarted -> setUploadingStatus(true)
            is ChatEvent.ImageReady -> appendMessage(effect.imageMessage)
            is ChatEvent.ImageAppend -> appendMessage(effect.imageMessage)
            is ChatEvent.ImageUploadState -> {
                // Each status is keyed by image id, so a repeated id overwrites its earlier state.
                uploadStates[effect.imageId] = effect.status
                // 所有图片都处于成功、失败或违规状态时，上传流程结束
                val allFinished = uploadStates.values.all {
                    it == ImageUploadStatus.SUCCESS ||
                        it == ImageUploadStatus.FAILED ||
                        it == ImageUploadStatus.CONTENT_VIOLATION
                }
                if (allFinished) {
                    setUploadingStatus(false)
                    uploadStates.clear()
                }
            }
            is ChatEvent.ImageUploadSuccess -> updateMessageStatus(effect.messageId, MessageStatus.SUCCESS)
            is ChatEvent.ImageMessageStatusUpdate -> updateMessageStatus(effect.messageId, effect.status)
            is ChatEvent.UploadViolations -> Log.d("ChatView", "${effect.count}张图片内容违规")
            is ChatEvent.UploadFailed -> {
                // A whole-batch failure ends uploading immediately and drops all tracked states,
                // however many images were pending.
                setUploadingStatus(false)
                uploadStates.clear()
                Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
            }
            is ChatEvent.MessageRemoved -> removeMessage(effect.messageId)
        }
    }

    /**
     * 设置弹窗模式
     * 弹窗模式下会隐藏头部部分元素，显示关闭和扩展按钮
     * @param isDialog 是否为弹窗模式
     */
    fun setDialogMode(isDialog: Boolean) {
        // The previous mode is captured before it is overwritten, so a real switch can be told
        // apart from setting the same mode again.
        val wasDialogMode = dialogMode
        dialogMode = isDialog
        updateDialogMode()

        // 确保Handler已初始化
        if (typingHandler == null) {
            // Recreates the Handler that onDetachedFromWindow may have nulled.
            typingHandler = Handler(Looper.getMainLooper())
        }

        // 如果模式切换，重置相关状态
        if (!wasDialogMode && isDialog) {
            // 切换到dialog模式时，强制重置输入状态
            Log.d("ChatView", "切换到dialog模式，强制重置输入状态")
            // Both directions of a switch reset typing; calling with the current mode changes only
            // the header buttons.
            typing = false
            chatViewModel?.forceResetTypingStatus()
        } else if (wasDialogMode && !isDialog) {
            // 从dialog模式切换回普通模式时，重置输入状态
            Log.d("ChatView", "从dialog模式切换回普通模式，重置输入状态")
            typing = false
            chatViewModel?.forceResetTypingStatus()
        }
    }

    /**
     * 设置头部区域可见性
     * @param visible true表示显示，false表示隐藏
     */
    fun setHeaderVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the list takes over the header's space.
        binding.layoutHeader.setVisibility(if (visible) VISIBLE else GONE)
    }

    /**
     * 设置输入框提示文本
     * @param hint 提示文本内容
     */
    fun setInputHint(hint: String) {
        binding.etInput.setHint(hint)
    }

    /**
     * 设置输入框文本内容
     * 设置文本内容并更新发送按钮状态，同时将光标移到末尾
     * @param text 要设置的文本内容
     */
    fun setInputText(text: String) {
        // setText fires the TextWatcher, which updates the typing state; the cursor is then moved
        // to the end.
        binding.etInput.setText(text)
        binding.etInput.setSelection(binding.etInput.getText().length)
        // Matches the TextWatcher rule: only non-blank text activates the send button.
        setSendButtonActive(text.trim().isNotEmpty())
    }

    /**
     * 设置输入区域可见性
     * @param visible true表示显示，false表示隐藏
     */
    fun setInputVisible(visible: Boolean) {
        binding.layoutInput.setVisibility(if (visible) VISIBLE else GONE)
    }

    /**
     * 设置消息状态显示
     * @param visible true表示显示消息状态，false表示隐藏
     */
    fun setMessageStatusVisible(visible: Boolean) {
        // The flag is stored and passed to the adapter; notifyDataSetChanged then rebinds every
        // row so all of them reflect it.
        messageStatusVisible = visible
        adapter.setMessageStatusVisible(visible)
        adapter.notifyDataSetChanged()
    }

    /**
     * 设置批量图片选择回调
     * @param listener 接收选中图片Uri列表的回调函数
     */
    fun setOnBatchImageSelectListener(listener: (List<String>) -> Unit) {
        // The field is read when a result arrives, so replacing the listener later redirects
        // results.
        this.onBatchImageSelectListener = listener
        // A picker still open from before the activity was recreated hands its images to this view.
        ((findActivity(context) as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentByTag(ImagePicker.PickerFragment.TAG) as? ImagePicker.PickerFragment)
            ?.onResult = { uriList -> onBatchImageSelectListener?.invoke(uriList) }
    }

    fun setOnDialogCloseListener(listener: (() -> Unit)?) {
        onDialogCloseListener = listener
    }

    fun setOnDialogExpandListener(listener: (() -> Unit)?) {
        onDialogExpandListener = listener
    }

    fun setOnHeaderLeftClickListener(listener: () -> Unit) {
        binding.ivHeaderLeft.onClick { listener.invoke() }
    }

    fun setOnHeaderRightClickListener(listener: () -> Unit) {
        binding.ivHeaderRight.onClick { listener.invoke() }
    }

    /**
     * 设置图片点击监听器
     * 设置图片消息被点击时的回调处理
     * @param listener 接收图片点击视图和图片URI的回调函数
     */
    fun setOnImageClickListener(listener: (view: ImageView?, uri: String) -> Unit) {
        // Stored and passed to the adapter together, so the field and the adapter hold the same
        // callback.
        onImageClickListener = listener
        adapter.setOnImageClickListener(listener)
    }

    /**
     * 设置图片选择事件监听器
     * @param listener 图片选择回调函数，无参数无返回值
     */
    fun setOnImageSelectListener(listener: () -> Unit) {
        this.onImageSelectListener = listener
    }

    /**
     * 设置历史消息加载监听器
     * 当需要加载更多历史消息时会回调此函数
     * @param listener 接收分页游标参数的回调函数
     */
    fun setOnLoadHistoryListener(listener: (cursor: String) -> Unit) {
        // Receives the cursor built in loadMoreHistory; its answer should come back through
        // prependHistory or clearLoadingFlag.
        onLoadHistoryListener = listener
    }

    /**
     * 设置消息点击监听器
     * 已废弃，文本消息已移除点击效果
     * @param listener 消息点击回调
     */
    @Deprecated("文本消息已移除点击效果")
    fun setOnMessageClickListener(listener: (message: BaseMessage) -> Unit) {
        onMessageClickListener = listener
    }

    /**
     * 设置消息长按监听器
     * 已废弃，文本消息长按已使用内部复制弹窗替代
     * @param listener 消息长按回调，返回true表示消费事件
     */
    @Deprecated("文本消息已使用内部复制弹窗替代")
    fun setOnMessageLongClickListener(listener: (message: BaseMessage) -> Boolean) {
        onMessageLongClickListener = listener
    }

    /**
     * 设置文本消息重试监听器
     * 当文本消息发送失败时用户点击重试按钮的回调
     * @param listener 接收需要重试的文本消息的回调函数
     */
    fun setOnRetryTextMessageListener(listener: (message: TextMessage) -> Unit) {
        // 将当前View的监听器转发给Adapter
        adapter.setOnRetryTextMessageListener(listener)
    }

    /**
     * 设置图片重试上传监听器
     * 设置重试图片上传的回调处理
     * @param listener 接收图片消息的回调函数
     */
    fun setOnRetryUploadListener(listener: (message: ImageMessage) -> Unit) {
        // Kept in the field and passed to the adapter at once.
        onRetryUploadListener = listener
        adapter.setOnRetryUploadListener(listener)
    }

    /**
     * 设置消息发送事件监听器
     * @param listener 接收消息内容的回调函数
     */
    fun setOnSendMessageListener(listener: (content: String) -> Unit) {
        onSendMessageListener = listener
    }

    /**
     * 设置塔罗占卜抽卡点击监听
     * 当用户点击塔罗卡片进行抽卡时会回调此函数
     * @param listener 回调函数
     */
    fun setOnTarotDrawClickListener(listener: (userId: String) -> Unit) {
        adapter.setOnTarotDrawClickListener(listener)
    }

    /**
     * 设置塔罗牌阵选择监听
     * 当用户选择塔罗牌阵时会回调此函数
     * @param listener 回调函数
     */
    fun setOnTarotSpreadSelectionListener(listener: (spreadName: String) -> Unit) {
        adapter.setOnTarotSpreadSelectionListener(listener)
    }

    /**
     * 设置上传中状态
     * 控制图片选择按钮的可用状态和透明度
     * @param uploading true表示正在上传，按钮将被禁用并半透明；false表示可点击
     */
    fun setUploadingStatus(uploading: Boolean) {
        // Disabling the button blocks clicks, and the click handler also checks this flag.
        this.uploading = uploading
        binding.btnImg.isEnabled = !uploading
        binding.btnImg.alpha = if (uploading) 0.5f else 1.0f
    }

    /**
     * 更新塔罗卡片消息中的卡片数据
     * @param message 塔罗卡片消息
     * @param cards 更新后的卡片数据列表
     */
    fun updateTarotMessage(message: TarotMessage, cards: List<Any>) {
        // 找到适配器中的消息列表
        val adapterMessages = adapter.data
        // Searches from the end, so if ids repeat, the newest matching message is updated. The
        // messages list is updated to match.
        val messageIndex = adapterMessages.indexOfLast { it.id == message.id }

        if (messageIndex != -1) {
            // 从适配器中获取原始消息
            val originalMessage = adapterMessages[messageIndex]

            // 更新该消息的卡片数据
            if (originalMessage is TarotMessage) {
                // Cards that are not TarotCard are dropped by filterIsInstance. copy keeps every
                // other field of the message.
                val updatedMessage = originalMessage.copy(cards = cards.filterIsInstance<com.torlavel.chat_api.entity.TarotCard>())

                // 更新适配器中的消息数据
                adapter.setData(messageIndex, updatedMessage)
                // The `messages` copy is searched from the end too, so both copies replace the
                // same newest entry with this id.
                val listIndex = messages.indexOfLast { it.id == message.id }
                if (listIndex != -1) {
                    messages[listIndex] = updatedMessage
                }
            }
        }
    }

    /**
     * 发送回复消息
     * 显示带有回复预览的消息输入界面
     * @param replyMessage 要回复的消息对象
     */
    fun sendReply(replyMessage: BaseReplyMessage) {
        // Nothing is sent here: the preview is shown, the input cleared and focused, and the next
        // sendTextMessage carries the reply.
        showReplyPreview(replyMessage)
        // 清空输入框
        binding.etInput.setText("")
        setSendButtonActive(false)
        binding.etInput.requestFocus()
    }

    /**
     * 批量追加聊天消息
     * 将聊天消息转换为内部消息格式并批量添加
     * @param chatMsgList 要添加的聊天消息列表
     */
    fun appendChatMsgs(chatMsgList: List<ChatMsg>) {
        // The converted list goes through appendMessages, which updates both copies.
        appendMessages(MessageFactory.fromChatMsgs(chatMsgList))
    }

    /**
     * 批量追加基础数据消息
     * 将基础数据消息转换为内部消息格式并批量添加
     * @param baseChatMessageList 要添加的基础数据消息列表
     */
    fun appendBaseChatMessages(baseChatMessageList: List<BaseChatMessage>) {
        // Each message is converted one by one and then appended as a single batch.
        appendMessages(baseChatMessageList.map { MessageFactory.toBaseMessage(it) })
    }
}
