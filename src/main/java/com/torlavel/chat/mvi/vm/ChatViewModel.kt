/*
 * Queues the user's texts and uploaded images and sends them as one batch over a streamed POST
 * once typing has paused, then turns each streamed reply into a list message. Everything the
 * screen must do arrives as ChatEvent through a buffered shared flow. Typing state, the pending
 * queues and isSending are shared between main-looper Handler callbacks and viewModelScope
 * coroutines. A batch goes out only when nobody is typing and no stream is open, and each
 * completed stream tries the next batch.
 */
package com.torlavel.chat.mvi.vm

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.android.basiclib.base.vm.BaseViewModel
import com.android.basiclib.bean.OkResult
import com.android.basiclib.utils.okhttp.SseStreamUtil
import com.google.gson.Gson
import com.torlavel.chat.ChatHistory
import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageFactory
import com.torlavel.chat.chatkit.TarotMessage
import com.torlavel.chat.chatkit.TextMessage
import com.torlavel.chat.entity.ChatMsg
import com.torlavel.chat.entity.ChatMsgType
import com.torlavel.chat.entity.ImageUploadStatus
import com.torlavel.chat.entity.ImageUploadTask
import com.torlavel.chat.entity.ReplyMsg
import com.torlavel.chat.entity.TarotCard
import com.torlavel.chat.entity.ToolMsg
import com.torlavel.chat.entity.ToolType
import com.torlavel.chat.entity.UploadFileScene
import com.torlavel.chat.repository.ChatRepository
import com.torlavel.chat.repository.MsgIdManager
import com.torlavel.chat.repository.fetchBannerRequest
import com.torlavel.chat.repository.fetchTopArticleRequest
import com.torlavel.chat.repository.generateMsgIdRequest
import com.torlavel.chat.repository.getChatHistoryRequest
import com.torlavel.chat_api.entity.BaseReplyMessage
import com.torlavel.chat_api.enums.TarotSpreadType
import event.ChatEvent
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import netconfig.ApiConfig
import state.ArticleUiState
import state.BannerUiState
import state.ChatUiState

/**
 * 旧版聊天的 ViewModel：历史消息、文本与图片的统一调度发送（SSE 流式回复）、图片上传与塔罗结果回传。
 * 界面通过 [uiEffectFlow] 逐条处理 [ChatEvent]，通过 [uiStateFlow] 读取横幅与置顶文章。
 */
class ChatViewModel : BaseViewModel() {

    private val repository = ChatRepository()

    /**
     * The extra buffer lets tryEmit succeed without suspending. With no subscriber, events are
     * dropped; with a slow one, tryEmit fails once 64 events are waiting.
     */
    private val _uiEffectFlow = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 64)
    val uiEffectFlow: SharedFlow<ChatEvent> = _uiEffectFlow.asSharedFlow()

    /** 横幅与置顶文章的界面状态：首次被收集时各加载一次 */
    val uiStateFlow: StateFlow<ChatUiState> = flow {
        // SharingStarted.Lazily starts this on the first collector and never restarts it, so
        // banner and article load at most once per view model, one after the other. A failed fetch
        // skips its emit, and that part keeps the initial empty state.
        var state = ChatUiState()
        val banner = try {
            repository.handleApiErrorResponse(repository.fetchBannerRequest())
        } catch (e: Exception) {
            OkResult.Error(e)
        }
        if (banner is OkResult.Success) {
            state = state.copy(bannerUiState = BannerUiState.Loaded(banner.data))
            emit(state)
        }
        val article = try {
            repository.fetchTopArticleRequest()
        } catch (e: Exception) {
            OkResult.Error(e)
        }
        // Copies from the state that already holds the banner, so the second emission keeps a
        // loaded banner.
        if (article is OkResult.Success) {
            emit(state.copy(articleUiState = ArticleUiState.Loaded(article.data)))
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, ChatUiState())

    /** 待发送的文本消息（输入停止后统一发送） */
    class PendingTextMessage(val content: String, val messageId: String, val replyMessage: BaseReplyMessage?)

    val pendingTextMessages = mutableListOf<PendingTextMessage>()

    /** 已上传完成、待发送的图片消息 */
    val pendingImageMessages = mutableListOf<ImageMessage>()

    /** 用户是否正在输入 */
    var isUserTyping = false

    /** 最近一次输入的时间 */
    var lastTextInputTime = 0L

    /** 是否有一批消息正在流式发送中 */
    private var isSending = false

    /** 即将随下一次流式请求发送的图片消息 */
    private var sendingImages: List<ImageMessage> = emptyList()

    /** 图片消息 id → 服务端返回的文件 id */
    private val uploadedFileIds = mutableMapOf<String, String?>()

    /**
     * Holds the open stream so a new request cancels the previous one and onCleared can cancel the
     * last.
     */
    private var sseRequest: SseStreamUtil.SseStreamRequest? = null

    /**
     * Posts to the main looper. onCleared sets it to null, which stops the repeating typing check
     * because every post goes through a safe call.
     */
    var messageDispatchHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Launches a coroutine because the dispatch check suspends, while the Handler runs plain code.
     */
    private val dispatchRunnable = Runnable {
        viewModelScope.launch { checkAndDispatchPendingMessages() }
    }

    init {
        // Installs how MsgIdManager fetches more ids: it takes the first value of the response's
        // data map.
        MsgIdManager.setGenerator { count ->
            generateMsgIdRequest(count).data?.values?.firstOrNull().orEmpty()
        }
        viewModelScope.launch { refreshMsgIdPool() }
        startBackupTypingCheck()
    }

    private fun emit(event: ChatEvent) {
        // Does not suspend, so it can be called from Handler and stream callbacks alike; its
        // Boolean result is ignored.
        _uiEffectFlow.tryEmit(event)
    }

    /** 备用检查：输入状态长时间未更新时强制重置，保证消息能发出 */
    private fun startBackupTypingCheck() {
        lateinit var check: Runnable
        // Runs every 2000 ms. If typing was last reported more than 5000 ms ago, for example input
        // at t=0 and a check at t=6000, typing is cleared and a dispatch is scheduled for any
        // queued text or image.
        check = Runnable {
            if (isUserTyping && System.currentTimeMillis() - lastTextInputTime > 5000L) {
                isUserTyping = false
                if (pendingTextMessages.isNotEmpty() || pendingImageMessages.isNotEmpty()) {
                    scheduleUnifiedMessageDispatch()
                }
            }
            // Re-posts unconditionally, so the check keeps running until onCleared drops the
            // handler.
            messageDispatchHandler?.postDelayed(check, 2000L)
        }
        messageDispatchHandler?.postDelayed(check, 2000L)
    }

    // ==================== 历史消息 ====================

    suspend fun loadChatHistory(msgId: String): OkResult<ChatHistory> = try {
        // An empty msgId is passed as true for the first argument. Any exception becomes
        // OkResult.Error instead of propagating.
        repository.handleApiErrorResponse(getChatHistoryRequest(msgId.isEmpty(), msgId))
    } catch (e: Exception) {
        OkResult.Error(e)
    }

    // ==================== 输入状态与统一调度 ====================

    fun setUserTypingStatus(typing: Boolean) {
        // Every call refreshes lastTextInputTime, the time the backup check compares against. Only
        // stopping schedules a dispatch.
        isUserTyping = typing
        lastTextInputTime = System.currentTimeMillis()
        if (!typing) {
            scheduleUnifiedMessageDispatch()
        }
    }

    fun forceResetTypingStatus() {
        isUserTyping = false
        scheduleUnifiedMessageDispatch()
    }

    /** 文本消息已显示在列表中，加入待发送队列等待统一调度 */
    fun addTextMessageToDispatch(content: String, messageId: String, replyMessage: BaseReplyMessage?) {
        // The id is that of the message already shown in the list; later status events refer to it
        // by this id.
        pendingTextMessages.add(PendingTextMessage(content, messageId, replyMessage))
        lastTextInputTime = System.currentTimeMillis()
        scheduleUnifiedMessageDispatch()
    }

    /** 延迟一段时间后统一发送待发送的文本与图片（重复调用只保留最后一次） */
    fun scheduleUnifiedMessageDispatch() {
        // Removing first debounces: three calls 500 ms apart give one dispatch, 1500 ms after the
        // last call.
        messageDispatchHandler?.removeCallbacks(dispatchRunnable)
        messageDispatchHandler?.postDelayed(dispatchRunnable, DISPATCH_DELAY)
    }

    suspend fun checkAndDispatchPendingMessages() {
        // While the user is typing or a stream is open, the queues stay as they are. A later
        // schedule, or the stream's onComplete, calls this again.
        if (isUserTyping || isSending) return
        if (pendingTextMessages.isEmpty() && pendingImageMessages.isEmpty()) return
        // Snapshots and then clears both queues before sending, so items queued during the stream
        // wait for the next batch instead of being sent twice.
        val texts = pendingTextMessages.toList()
        val images = pendingImageMessages.toList()
        pendingTextMessages.clear()
        pendingImageMessages.clear()

        val chatMsgs = mutableListOf<ChatMsg>()
        // Seconds, not milliseconds; every message in the batch shares this time.
        val now = System.currentTimeMillis() / 1000
        for (text in texts) {
            // Prefers an id from the pool and falls back to the message's own id.
            val msgId = MsgIdManager.getMsgId() ?: text.messageId
            chatMsgs += ChatMsg.createTextMessage(
                role = "user",
                msgId = msgId,
                createTime = now,
                textMsg = text.content,
                replyMsg = text.replyMessage?.let { ReplyMsg(it.entryType, it.id, replyMsgContent = it.content) }
            )
        }
        // Images come after texts, so a mixed batch always lists texts first, whatever order they
        // were added in.
        for (image in images) {
            val msgId = MsgIdManager.getMsgId() ?: image.id
            // remove takes the stored file id out of the map, so each is used once; without one,
            // the message id is sent as fileId.
            chatMsgs += ChatMsg.createImageMessage(
                role = "user",
                msgId = msgId,
                createTime = now,
                fileId = uploadedFileIds.remove(image.id) ?: image.id,
                fileUrl = image.imageUrl,
                thumbImgUrl = image.thumbnailUrl
            )
        }
        // Passed to startStream through this field, which clears it, so only this stream's failure
        // marks these images.
        sendingImages = images
        ssePostMsg(chatMsgs, texts)
    }

    // ==================== 文本 ====================

    suspend fun sendTextMessage(text: String) {
        // Shows the message in the list first; the request itself waits for the dispatch delay.
        val message = MessageFactory.createTextMessage(text, true)
        emit(ChatEvent.AppendMessage(message))
        addTextMessageToDispatch(text, message.id, null)
    }

    suspend fun sendChatMessage(content: String) = sendTextMessage(content)

    suspend fun retryText(textMessage: TextMessage) {
        // Puts the failed message back into the sending state before it re-enters the queue under
        // its original id.
        emit(markTextMessageSending(textMessage))
        addTextMessageToDispatch(textMessage.content, textMessage.id, textMessage.replyTo)
    }

    suspend fun retryTextMessage(textMessage: TextMessage) = retryText(textMessage)

    // ==================== 新手引导 ====================

    fun sendNoviceChatRequest() {
        emit(noviceChatRequestStep())
        // Sends no messages and bypasses the queue and the typing checks, yet still sets isSending
        // and cancels any open stream.
        startStream(mapOf("msgs" to emptyList<ChatMsg>(), "is_novice" to true), emptyList())
    }

    // ==================== 图片 ====================

    suspend fun appendBatchImages(imagePaths: List<String>) = uploadAndSendImages(imagePaths, null)

    suspend fun uploadAndSendImages(imagePaths: List<String>, replyMessage: BaseReplyMessage?) {
        // Empty input returns before any event is emitted.
        if (imagePaths.isEmpty()) return
        // The local path serves as both image and thumbnail until the upload returns server URLs.
        val imageMessages = imagePaths.map { path ->
            MessageFactory.createImageMessage(imageUrl = path, isFromMe = true, thumbnailUrl = path)
        }
        imageMessages.forEach { emit(ChatEvent.ImageAppend(it)) }
        // Tasks reuse the message ids, which is how uploadedFileIds and status events are matched
        // back to list items.
        val tasks = imageMessages.mapIndexed { index, message ->
            ImageUploadTask(id = message.id, localPath = imagePaths[index], fileName = File(imagePaths[index]).name)
        }
        emit(ChatEvent.UploadStarted(tasks.size))
        try {
            // coroutineScope waits for all uploads launched inside it and rethrows the first
            // exception, which lands in the catch below.
            val results = coroutineScope { uploadAndSendImagesUploadResults(this, tasks, this@ChatViewModel, imageMessages) }
            // Failures and content violations are reported separately. For example, five images
            // with one failed and two rejected give a toast for 1 and a violation event with 2.
            val failed = results.filter { it.status == ImageUploadStatus.FAILED }
            val violations = results.filter { it.status == ImageUploadStatus.CONTENT_VIOLATION }
            if (failed.isNotEmpty()) emit(ChatEvent.ToastMessage("${failed.size}张图片上传失败"))
            if (violations.isNotEmpty()) emit(ChatEvent.UploadViolations(violations.size))
        } catch (e: Exception) {
            emit(ChatEvent.UploadFailed("图片上传失败：${e.message}"))
        }
    }

    /** 上传一张图片，成功后放入待发送队列；返回更新了状态的任务 */
    suspend fun uploadSingleImage(task: ImageUploadTask, imageMessage: ImageMessage): ImageUploadTask {
        emit(uploadSingleImage3(task))
        emit(uploadSingleImage21(imageMessage))
        return try {
            val bean = repository.uploadFile(File(task.localPath), task.fileName, UploadFileScene.Chat)
            val result = repository.handleApiErrorResponse(bean)
            // A success with null data counts as a failure and takes the else branch.
            if (result is OkResult.Success && result.data != null) {
                val resp = result.data
                // Stored under the message id for checkAndDispatchPendingMessages to pick up and
                // remove.
                uploadedFileIds[imageMessage.id] = resp.fileId
                emit(uploadSingleImage5(task))
                emit(uploadSingleImage41(imageMessage))
                emit(uploadSingleImage42(imageMessage, OkResult.Success(resp)))
                // Queues a copy that points at the server URLs; when no thumbnail comes back, the
                // file URL is used for both.
                pendingImageMessages.add(
                    imageMessage.copy(imageUrl = resp.fileUrl, thumbnailUrl = resp.thumbImgUrl ?: resp.fileUrl)
                )
                uploadSingleImage6(this)
                task.copy(status = ImageUploadStatus.SUCCESS, progress = 100f, fileId = resp.fileId,
                    fileUrl = resp.fileUrl, thumbImgUrl = resp.thumbImgUrl)
            } else {
                emit(uploadSingleImage10(task))
                emit(uploadSingleImage121(imageMessage))
                // errorMessage is null when the result was a success without data.
                task.copy(status = ImageUploadStatus.FAILED, errorMessage = (result as? OkResult.Error)?.exception?.message)
            }
        } catch (e: Exception) {
            emit(uploadSingleImage13(task))
            emit(failedMessageUpdate(imageMessage))
            // Exceptions become a FAILED task rather than propagating, so the caller always gets a
            // task back.
            task.copy(status = ImageUploadStatus.FAILED, errorMessage = e.message)
        }
    }

    suspend fun retryUpload(imageMessage: ImageMessage) = retrySingleImageUpload(imageMessage)

    suspend fun retrySingleImageUpload(imageMessage: ImageMessage) {
        // Treats imageUrl as a local path; if no file exists there, nothing is uploaded.
        val file = File(imageMessage.imageUrl)
        if (!file.exists()) {
            emit(retrySingleImageUploadMissing())
            return
        }
        emit(retrySingleImageUploadStatus(imageMessage))
        // Keeps the message id, so the retried upload updates the same list item and
        // uploadedFileIds entry.
        val task = ImageUploadTask(id = imageMessage.id, localPath = file.path, fileName = file.name)
        val result = uploadSingleImage(task, imageMessage)
        if (result.status == ImageUploadStatus.SUCCESS) {
            uploadSingleImage14(this)
        }
    }

    // ==================== 塔罗 ====================

    /** 把抽牌结果作为工具消息回传给助手 */
    suspend fun sendTarotResultToolMessage(message: TarotMessage, cards: List<Any>, spreadType: TarotSpreadType) {
        // Items that are not the API TarotCard type are dropped; each kept card is reduced to its
        // name and direction value.
        val tarotCards = cards.filterIsInstance<com.torlavel.chat_api.entity.TarotCard>()
            .map { TarotCard(name = it.name, direction = it.direction.value) }
            .toMutableList()
        val toolMsg = ToolMsg(
            toolType = ToolType.Tarot.ordinal,
            toolName = message.toolName.orEmpty(),
            toolCallId = message.toolCallId.orEmpty(),
            tarotCards = tarotCards,
            tarotQuestion = message.tarotQuestion,
            tarotSpread = spreadType.value
        )
        // Goes straight to the stream, skipping the queue and the typing and isSending checks.
        val chatMsg = ChatMsg.createToolMessage(
            role = "user",
            msgId = MsgIdManager.getMsgId() ?: message.id,
            createTime = System.currentTimeMillis() / 1000,
            toolMsg = toolMsg
        )
        ssePostMsg(listOf(chatMsg), emptyList())
    }

    // ==================== SSE ====================

    private fun ssePostMsg(chatMsgs: List<ChatMsg>, texts: List<PendingTextMessage>) {
        emit(ChatEvent.NoviceChatRequest)
        startStream(mapOf("msgs" to chatMsgs), texts)
    }

    private fun startStream(body: Map<String, Any>, texts: List<PendingTextMessage>) {
        // Set before the request starts and cleared on complete, failure or error, so
        // checkAndDispatchPendingMessages holds new batches in the meantime.
        isSending = true
        // Captured per stream, so the failure callbacks mark exactly this batch's images and
        // texts.
        val images = sendingImages
        sendingImages = emptyList()
        val sendingContents = texts.map { it.content }
        // Each handler launches on viewModelScope, whose dispatcher is the main thread, before it
        // touches state or emits.
        val callback = object : SseStreamUtil.StreamCallback {
            override fun onOpen() {
                viewModelScope.launch {
                    emit(sseCallbackOnOpen(sendingContents))
                    // Opening the stream is taken as delivery: every text in the batch is marked
                    // SUCCESS at that point.
                    texts.forEach { emit(ChatEvent.TextMessageState(it.messageId, com.torlavel.chat.chatkit.MessageStatus.SUCCESS)) }
                }
            }

            // Single characters are ignored; replies are built only from whole messages in
            // onMessage.
            override fun onCharacter(character: String) {
            }

            override fun onMessage(message: String) {
                viewModelScope.launch { parseStreamMessage(message)?.let { emit(handleAssistantMessageResult(it)) } }
            }

            override fun onComplete() {
                viewModelScope.launch {
                    isSending = false
                    emit(sseCallbackOnComplete())
                    // Immediately tries the next batch, picking up anything queued while this one
                    // streamed.
                    checkAndDispatchPendingMessages()
                }
            }

            // Marks the whole batch failed and does not check the queue again; queued items go out
            // on the next scheduled dispatch.
            override fun onFailure(e: Exception) {
                viewModelScope.launch {
                    isSending = false
                    texts.forEach { emit(ChatEvent.TextMessageState(it.messageId, com.torlavel.chat.chatkit.MessageStatus.FAILED)) }
                    images.forEach { emit(failedMessageUpdate(it)) }
                    emit(sseCallbackOnFailureBatch(sendingContents))
                    emit(sseCallbackOnFailureComplete())
                }
            }

            override fun onError(code: Int, msg: String) {
                viewModelScope.launch {
                    isSending = false
                    texts.forEach { emit(ChatEvent.TextMessageState(it.messageId, com.torlavel.chat.chatkit.MessageStatus.FAILED)) }
                    images.forEach { emit(failedMessageUpdate(it)) }
                    emit(sseCallbackOnErrorBatch(sendingContents))
                    emit(ChatEvent.ChatError(msg))
                    emit(sseCallbackOnErrorComplete())
                }
            }
        }
        // Cancelling first keeps at most one request held by this view model.
        sseRequest?.cancel()
        sseRequest = SseStreamUtil.createRequest(ApiConfig.BASE_URL + SSE_POST_MSG_PATH, Gson().toJson(body), null, callback)
            .also { it.start() }
    }

    /** 流式数据中的一条完整消息 → 列表消息；无法解析时返回 null */
    private fun parseStreamMessage(data: String): BaseMessage? = try {
        // Reads the snake_case response, then parses the tool and reply parts again through a JSON
        // tree into the typed ToolMsg and ReplyMsg.
        val gson = Gson()
        val resp = gson.fromJson(data, ChatMessageResponse::class.java)
        val chatMsg = ChatMsg(
            role = resp.role,
            msgId = resp.msg_id,
            createTime = resp.create_time,
            msgType = resp.msg_type,
            textMsg = resp.text_msg,
            toolMsg = resp.tool_msg?.let { gson.fromJson(gson.toJsonTree(it), ToolMsg::class.java) },
            replyMsg = resp.reply_msg?.let { gson.fromJson(gson.toJsonTree(it), ReplyMsg::class.java) },
            fileId = resp.file_id,
            fileUrl = resp.file_url,
            thumbImgUrl = resp.thumb_img_url
        )
        // Text messages with null or empty text yield null, so blank stream messages add no list
        // items.
        if (chatMsg.msgType == ChatMsgType.Text.value && chatMsg.textMsg.isNullOrEmpty()) null
        else MessageFactory.fromChatMsg(chatMsg)
    } catch (e: Exception) {
        // Any parse error is logged and that message dropped; the stream itself continues.
        Log.e("ChatViewModel", "解析流式消息失败: ${e.message}")
        null
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the pending dispatch and the repeating typing check before the handler is
        // dropped.
        messageDispatchHandler?.removeCallbacksAndMessages(null)
        messageDispatchHandler = null
        sseRequest?.cancel()
    }

    companion object {
        /** 输入停止后等待多久统一发送 */
        private const val DISPATCH_DELAY = 1500L

        /**
         * Joined to ApiConfig.BASE_URL with no separator added.
         */
        private const val SSE_POST_MSG_PATH = "api/tara/v1/chat/sse_post_msg"
    }
}
