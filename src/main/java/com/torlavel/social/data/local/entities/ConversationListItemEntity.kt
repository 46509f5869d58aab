package com.torlavel.social.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index on topWeight then sortTimeMs lets a query that filters or orders by
 * topWeight and then sortTimeMs use a single index. The column order matters here, because the
 * index only serves sorts that lead with topWeight.
 */
@Entity(
    tableName = "conversation_list_items",
    indices = [
        Index("inboxType"),
        Index("parentItemId"),
        Index("sessionId"),
        Index("topWeight", "sortTimeMs")
    ]
)
/**
 * The last column carries an explicit SQL default of 0 and its own column name, so the stored name
 * differs from the property name. Every other column is stored under its Kotlin property name.
 */
data class ConversationListItemEntity(
    @PrimaryKey val itemId: String,
    val inboxType: Int,
    val parentItemId: String?,
    val sortTimeMs: Long,
    val topWeight: Int?,
    val inboxState: Int,
    val title: String,
    val avatarUrls: List<String>,
    val avatarUrl: String?,
    val previewText: String?,
    val previewTimeMs: Long?,
    val timestampMs: Long?,
    val createTimeMs: Long,
    val updateTimeMs: Long,
    val sessionId: String?,
    val sessionKind: Int?,
    val readSeq: Long?,
    val lastSeq: Long?,
    val sessionLastSeq: Long?,
    val lastMsgId: String?,
    val lastMsgTimeMs: Long?,
    val unreadCount: Int?,
    val hasUnread: Boolean?,
    val userMsgCount: Int?,
    val membersJson: String?,
    val previewMessagesJson: String?,
    val entryUnreadCount: Int?,
    val entryHasUnread: Boolean?,
    val markedUnread: Boolean? = null,
    val localActionRevision: Long = 0L,
    val localActionId: String? = null,
    val localActionType: Int? = null,
    val localActionSettled: Boolean = true,
    val localActionBaseLastSeq: Long = 0L,
    val hiddenAtSeq: Long? = null,
    @ColumnInfo(defaultValue = "0", name = "last_inbox_event_time_ms")
    val lastInboxEventTimeMs: Long = 0L
)
