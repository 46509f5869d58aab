package event

import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.TextMessage
import com.torlavel.chat.entity.ImageUploadStatus

/**
 * 旧版聊天的 UI 副作用：由 ChatViewModel 发出，聊天页面逐条处理
 */
sealed class ChatEvent {
    /** 错误提示 */
    data class ChatError(val msg: String) : ChatEvent()

    /** 普通提示 */
    data class ToastMessage(val msg: String) : ChatEvent()

    /** 追加一条消息 */
    data class AppendMessage(val baseMessage: BaseMessage) : ChatEvent()

    /** 助手回复的消息 */
    data class AssistantMessageResult(val baseMessage: BaseMessage) : ChatEvent()

    /** 以错误消息的形式显示在聊天中 */
    data class ShowErrorMessage(val errorMessage: TextMessage) : ChatEvent()

    /** 开始请求（显示“正在输入”） */
    object NoviceChatRequest : ChatEvent()

    /** 恢复默认状态 */
    object DefaultStatus : ChatEvent()

    /** 流式回复结束 */
    object NoviceStreamComplete : ChatEvent()

    /** 流式回复失败 */
    object NoviceStreamError : ChatEvent()

    /** 流式回复被忽略 */
    object StreamIgnored : ChatEvent()

    /** 一批消息发送的结果 */
    data class BatchSendRequest(val messages: List<String>, val success: Boolean) : ChatEvent()

    /** 文本消息状态变化 */
    data class TextMessageState(val messageId: String, val status: MessageStatus) : ChatEvent()

    /** 开始上传图片 */
    data class UploadStarted(val count: Int) : ChatEvent()

    /** 图片已准备好（追加到列表） */
    data class ImageReady(val imageMessage: ImageMessage) : ChatEvent()

    /** 追加一条图片消息 */
    data class ImageAppend(val imageMessage: ImageMessage) : ChatEvent()

    /** 单张图片的上传进度与状态 */
    data class ImageUploadState(
        val imageId: String,
        val progress: Float,
        val status: ImageUploadStatus
    ) : ChatEvent()

    /** 单张图片上传成功 */
    data class ImageUploadSuccess(
        val messageId: String,
        val fileUrl: String?,
        val thumbImgUrl: String?
    ) : ChatEvent()

    /** 图片消息状态变化 */
    data class ImageMessageStatusUpdate(
        val messageId: String,
        val status: MessageStatus,
        val progress: Float = 0f
    ) : ChatEvent()

    /** 有图片因内容违规未通过 */
    data class UploadViolations(val count: Int) : ChatEvent()

    /** 上传失败 */
    data class UploadFailed(val message: String) : ChatEvent()

    /** 移除一条消息 */
    data class MessageRemoved(val messageId: String) : ChatEvent()
}
