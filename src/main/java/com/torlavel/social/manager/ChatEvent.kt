package com.torlavel.social.manager

/**
 * 聊天事件
 */
sealed interface ChatEvent {

    /**
     * 空闲事件
     */
    object IdleAction: ChatEvent

    /**
     * 默认事件
     */
    object DefaultAction: ChatEvent

    /**
     * 点击查看原始被拦截消息
     */
    data class BlockedMessageViewOriginalClick(val sessionId: String, val messageId: String): ChatEvent
    /**
     * 显示查看原始被拦截的消息
     */
    data class BlockedMessageViewOriginalShow(val sessionId: String, val messageId: String): ChatEvent
    /**
     * 点击确认查看被拦截的消息
     */
    data class BlockedMessageConfirmViewClick(val sessionId: String, val messageId: String): ChatEvent
    /**
     * 显示确认查看被拦截的消息
     */
    data class BlockedMessageConfirmViewShow(val sessionId: String, val messageId: String): ChatEvent

    /**
     * 隐藏会话
     */
    data class ConversationHide(val sessionId: String? = null): ChatEvent
    /**
     * 标记会话已读
     *
     * @param sessionId 会话ID
     */
    data class ConversationMarkRead(val sessionId: String? = null): ChatEvent

    /**
     * 用户二维码处理
     */
    data class UserQrAction(val action: Int): ChatEvent


}
