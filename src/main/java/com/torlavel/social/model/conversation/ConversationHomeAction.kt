/*
 * Actions offered for a conversation-home entry, each with an integer code and a display label.
 */
package com.torlavel.social.model.conversation

enum class ConversationHomeAction(val value: Int, val label: String) {
    MarkRead(1, "标为已读"),
    MarkUnread(2, "标为未读"),
    Hide(3, "不显示");

    companion object
}
