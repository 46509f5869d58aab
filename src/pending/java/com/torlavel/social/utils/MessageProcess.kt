package com.torlavel.social.utils

import com.torlavel.social.net.NoticeType
import kotlin.coroutines.coroutineContext
import app.social.model.ServerNotice
import runtime.ContextNotifier

internal suspend fun handleCollectedNoticeBatch(
    notices: List<ServerNotice>,
    isOwner: () -> Boolean,
    onConversationUpdates: suspend (List<ServerNotice>) -> Unit,
    onNotice: suspend (ServerNotice) -> Unit,
): CollectedNoticeBatchResult {
    // Notices after a ForceLogout are dropped; the logout itself stays in the batch.
    val forceLogoutIndex = notices.indexOfFirst { notice ->
        notice.noticeType == NoticeType.ForceLogout.value
    }
    val safeNotices = if (forceLogoutIndex >= 0) notices.take(forceLogoutIndex + 1) else notices
    val conversationUpdates = safeNotices.filter { notice ->
        notice.noticeType == NoticeType.ConversationUpdate.value
    }
    // Conversation updates go out as one batch before other notices, regardless of their order in
    // the list.
    if (conversationUpdates.isNotEmpty()) {
        ContextNotifier.ensureActive(coroutineContext)
        // Ownership is checked before and after the suspending call, since it can be lost while
        // suspended.
        if (!isOwner()) return CollectedNoticeBatchResult.OwnershipLost
        onConversationUpdates(conversationUpdates)
        if (!isOwner()) return CollectedNoticeBatchResult.OwnershipLost
    }
    safeNotices.forEach { notice ->
        ContextNotifier.ensureActive(coroutineContext)
        // Checked per notice so a lost owner stops processing mid-batch.
        if (!isOwner()) return CollectedNoticeBatchResult.OwnershipLost
        when (notice.noticeType) {
            // Already delivered in the batch above.
            NoticeType.ConversationUpdate.value -> Unit
            NoticeType.ForceLogout.value -> {
                onNotice(notice)
                // Returns at once; being last after the take, nothing follows it anyway.
                return CollectedNoticeBatchResult.ForceLogout
            }

            else -> onNotice(notice)
        }
    }
    return CollectedNoticeBatchResult.Completed
}
