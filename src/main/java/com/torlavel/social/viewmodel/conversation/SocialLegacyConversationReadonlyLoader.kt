/*
 * Adapts a ConversationRepository to the read-only legacy conversation loader, turning open specs
 * into session lookups and repository results into conversation state. Inbox item ids take
 * precedence over session ids when a spec is resolved, in both the cached path and the entry path.
 * The cached and local-continue paths build state from prefetch snapshots through the companion
 * buildUiState, while entry results go through buildViewState. Paging, read marking and search
 * landing are thin forwards that choose a direction and page source from a loadOlder flag.
 * resolveContinueToTargetUser turns a target user id into a navigation or blocked effect.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.conversation.ConversationHistoryPageSource
import com.torlavel.social.data.conversation.ConversationPrefetchSnapshot
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.model.conversation.ConversationMessagePageDirection
import com.torlavel.social.model.conversation.ConversationOpenSpec
import com.torlavel.social.model.conversation.SessionKind

/**
 * Holds no state beyond the two injected dependencies, and each method reads the current user id
 * fresh from the provider.
 */
class SocialLegacyConversationReadonlyLoader(
    private val conversationRepository: ConversationRepository,
    private val currentUserIdProvider: ConversationCurrentUserIdProvider
) : LegacyConversationReadonlyLoader {

    override fun repository(): ConversationRepository = conversationRepository

    override suspend fun loadCached(
        spec: LegacyConversationReadonlyOpenSpec,
        recentMessageLimit: Int
    ): LegacyConversationReadonlyConversation? {
        // The consumed snapshot is tried first, and local storage limited to recentMessageLimit is
        // read only when that yields null; an unresolvable session id or no snapshot at all
        // returns null.
        val snapshot = resolveSessionId(spec)?.let { sessionId ->
            conversationRepository.consumeConversationSnapshot(sessionId)
                ?: conversationRepository.getLocalConversationSnapshot(sessionId, recentMessageLimit)
        } ?: return null
        // A snapshot with no messages counts as no cache and returns null.
        if (snapshot.messages.isEmpty()) return null
        // A null current user id becomes an empty string before the state is built.
        val myUid = currentUserIdProvider.currentUserId().orEmpty()
        return buildUiState(myUid, snapshot)
    }

    /**
     * Delegates to enter, so the same precedence between inbox item id and session id applies.
     */
    override suspend fun load(
        spec: LegacyConversationReadonlyOpenSpec,
        recentMessageLimit: Int
    ): Result<LegacyConversationReadonlyConversation> {
        return enter(spec, recentMessageLimit)
    }

    /**
     * Blank ids count as absent, so a spec with inboxItemId "  " and sessionId "s1" enters by
     * session "s1"; a non-blank inboxItemId always wins.
     */
    suspend fun enter(
        spec: LegacyConversationReadonlyOpenSpec,
        recentMessageLimit: Int
    ): Result<LegacyConversationReadonlyConversation> {
        val inboxItemId = spec.inboxItemId?.takeIf { it.isNotBlank() }
        if (inboxItemId != null) {
            // On success the result is wrapped with the current user id, which may be null here;
            // failures propagate unchanged.
            return conversationRepository.enterByInboxItemId(inboxItemId, recentMessageLimit).fold(
                onSuccess = { result ->
                    val myUid = currentUserIdProvider.currentUserId()
                    Result.success(buildViewState(result, myUid))
                },
                onFailure = { Result.failure(it) }
            )
        }
        val sessionId = spec.sessionId?.takeIf { it.isNotBlank() }
        if (sessionId != null) {
            return conversationRepository.enterBySessionId(sessionId, recentMessageLimit).fold(
                onSuccess = { result ->
                    val myUid = currentUserIdProvider.currentUserId()
                    Result.success(buildViewState(result, myUid))
                },
                onFailure = { Result.failure(it) }
            )
        }
        // Reached only when neither id is usable, and then the repository is never called.
        return Result.failure(IllegalArgumentException("legacy open spec is blank"))
    }

    override suspend fun loadOlderMessages(
        sessionId: String,
        myUid: String,
        currentMinSeq: Long,
        limit: Int
    ): Result<ConversationMessagePage> {
        return conversationRepository.loadOlder(
            sessionId = sessionId,
            currentMinSeq = currentMinSeq,
            limit = limit,
            myUid = myUid
        )
    }

    override suspend fun resolveRecentMessageLimit(
        sessionId: String,
        myUid: String,
        targetMessageId: Long?,
        targetImpactedMessageCount: Int
    ): Int {
        // The default page size is fixed at 20, and a null targetMessageId is passed through as a
        // null anchor.
        return conversationRepository.resolveRecentMessageLimitThroughAnchor(
            sessionId = sessionId,
            myUid = myUid,
            anchorMsgId = targetMessageId,
            targetImpactedMessageCount = targetImpactedMessageCount,
            defaultPageSize = 20
        )
    }

    /**
     * Requests one recent message and never consumes a snapshot; unlike loadCached it accepts an
     * empty message list and only requires a listItem.
     */
    override suspend fun loadLocalContinueContext(
        spec: LegacyConversationReadonlyOpenSpec
    ): LegacyConversationReadonlyConversation? {
        val snapshot = resolveSessionId(spec)?.let { sessionId ->
            conversationRepository.getLocalConversationSnapshot(sessionId, 1)
        } ?: return null
        if (snapshot.listItem == null) return null
        val myUid = currentUserIdProvider.currentUserId().orEmpty()
        return buildUiState(myUid, snapshot)
    }

    override suspend fun markConversationRead(
        sessionId: String,
        lastReadSeq: Long
    ): Result<Unit> {
        // Mapping to Unit drops the repository payload so callers see only success or failure.
        return conversationRepository.markConversationRead(
            sessionId = sessionId,
            lastReadSeq = lastReadSeq
        ).map { Unit }
    }

    /**
     * A non-blank inboxItemId never falls back to sessionId: if its lookup fails, getOrNull makes
     * the result null.
     */
    suspend fun resolveSessionId(
        spec: LegacyConversationReadonlyOpenSpec
    ): String? {
        val inboxItemId = spec.inboxItemId?.takeIf { it.isNotBlank() }
        if (inboxItemId != null) {
            return conversationRepository.resolveSessionIdByInboxItemId(inboxItemId).getOrNull()
        }
        return spec.sessionId?.takeIf { it.isNotBlank() }
    }

    /**
     * Forwards to the repository and drops its payload in the same way as markConversationRead.
     */
    override suspend fun markInboxItemRead(
        inboxItemId: String
    ): Result<Unit> {
        return conversationRepository.markInboxItemRead(inboxItemId).map { Unit }
    }

    /**
     * 搜索落地：以目标消息为锚拉取目标页。
     * direction 必须与真实历史方向对齐：向更早翻页使用 Backward，向更新翻页使用 Forward。
     */
    override suspend fun loadSearchLandingTargetPage(
        sessionId: String,
        myUid: String,
        targetSeq: Long,
        targetMessageId: Long,
        loadOlder: Boolean,
        targetPageSize: Int
    ): Result<ConversationMessagePage> {
        // loadOlder true gives Backward with TargetOlder, and false gives Forward with
        // TargetNewer.
        val direction = if (loadOlder) {
            ConversationMessagePageDirection.Backward
        } else {
            ConversationMessagePageDirection.Forward
        }
        val source = if (loadOlder) {
            ConversationHistoryPageSource.TargetOlder
        } else {
            ConversationHistoryPageSource.TargetNewer
        }
        // Both the anchor seq and the anchor message id are sent, with preserveSystemGap always
        // true.
        return conversationRepository.loadMessages(
            sessionId = sessionId,
            anchorSeq = targetSeq,
            myUid = myUid,
            direction = direction,
            limit = targetPageSize,
            preserveSystemGap = true,
            source = source,
            anchorMessageId = targetMessageId
        )
    }

    /**
     * 搜索落地：以窗口边界继续翻页。
     * 向当前窗口上方补最旧边界时使用 Backward，向下方补最新边界时使用 Forward。
     */
    override suspend fun loadSearchLandingBoundaryPage(
        sessionId: String,
        myUid: String,
        boundarySeq: Long,
        boundaryMessageId: Long,
        loadOlder: Boolean,
        pageSize: Int
    ): Result<ConversationMessagePage> {
        // Same direction mapping as the target page, but it is tagged with scroll sources and
        // anchored on the window boundary.
        val direction = if (loadOlder) {
            ConversationMessagePageDirection.Backward
        } else {
            ConversationMessagePageDirection.Forward
        }
        val source = if (loadOlder) {
            ConversationHistoryPageSource.ScrollOlder
        } else {
            ConversationHistoryPageSource.ScrollNewer
        }
        // The boundary message id accompanies the boundary seq, so the repository can locate the
        // anchor by either.
        return conversationRepository.loadMessages(
            sessionId = sessionId,
            anchorSeq = boundarySeq,
            myUid = myUid,
            direction = direction,
            limit = pageSize,
            preserveSystemGap = true,
            source = source,
            anchorMessageId = boundaryMessageId
        )
    }

    /**
     * 解析互关续接目标：
     * - 本地已存在可复用的互关群组会话（targetUserId）：直接进入 Session。
     * - 否则按 targetUserId 进入互关群组会话：拿到 sessionId 时进入 Session，被拉黑时返回拉黑提示，其余情况进入目标用户页。
     */
    override suspend fun resolveContinueToTargetUser(
        targetUserId: String,
        sourceSessionId: String
    ): ConversationEffect {
        // The trimmed id is used for all lookups; if it is blank, the repository is skipped and
        // navigation goes to the target user page with the untrimmed original string.
        val normalizedTargetUserId = targetUserId.trim()
        if (normalizedTargetUserId.isBlank()) {
            return ConversationEffect.NavigateTo(
                ConversationTarget.TargetUser(
                    targetUserId = targetUserId
                )
            )
        }
        // A non-blank local session id short-circuits the repository entry call; a blank one is
        // treated as not found.
        val localSessionId = conversationRepository.findLocalMutualTaraGroupSessionIdByTargetUserId(
            targetUserId = normalizedTargetUserId
        )?.takeIf { it.isNotBlank() }
        if (localSessionId != null) {
            return ConversationEffect.NavigateTo(ConversationTarget.Session(localSessionId))
        }
        // Requests 20 recent messages; the getOrElse block always returns from the function, so
        // resolvedSession exists only on success.
        val resolvedSession = conversationRepository.enterByOpenSpec(
            openSpec = ConversationOpenSpec(
                sessionKind = SessionKind.MutualTaraGroup,
                targetUserId = normalizedTargetUserId
            ),
            recentMessageLimit = 20
        ).getOrElse { throwable ->
            val blockedToast =
                (throwable as? com.torlavel.social.exception.ServiceException)
                    ?.let { ex ->
                        when (ex.code) {
                            // Codes 70001 and 70000 each yield a Blocked effect, preferring a
                            // non-blank server toast over the built-in fallback text; any other
                            // code or exception type yields null.
                            70001 -> ex.toast?.takeIf { it.isNotBlank() }
                                ?: "你已被对方拉黑，无法给对方发消息"

                            70000 -> ex.toast?.takeIf { it.isNotBlank() }
                                ?: "你已将对方拉黑，无法给对方发消息"

                            else -> null
                        }
                    }
            if (blockedToast != null) {
                return ConversationEffect.Blocked(message = blockedToast)
            }
            // Any failure that is not a recognised block falls back to the target user page.
            return ConversationEffect.NavigateTo(
                ConversationTarget.TargetUser(
                    targetUserId = normalizedTargetUserId
                )
            )
        }
        // A successful entry without a non-blank session id also falls back to the target user
        // page.
        val enteredSessionId = resolvedSession.listItem.chatState?.sessionId
            ?.takeIf { it.isNotBlank() }
        return if (enteredSessionId != null) {
            ConversationEffect.NavigateTo(ConversationTarget.Session(enteredSessionId))
        } else {
            ConversationEffect.NavigateTo(
                ConversationTarget.TargetUser(
                    targetUserId = normalizedTargetUserId
                )
            )
        }
    }

    companion object {
        /**
         * A missing listItem or chatState gives an empty title, empty members and null session ids
         * rather than failing.
         */
        fun buildUiState(
            myUid: String,
            snapshot: ConversationPrefetchSnapshot
        ): LegacyConversationReadonlyConversation {
            val listItem = snapshot.listItem
            val chatState = listItem?.chatState
            val members = chatState?.members ?: emptyList()
            // The picked sender id always feeds the settings and profile targets, but it feeds the
            // continue target only for OneSidedTaraGroup.
            val senderUid = pickSenderId(members, snapshot.messages, myUid)
            // Exactly one continue route is set: OneSidedTaraGroup sets continueTargetUserId and
            // leaves continueSessionId null, while any other kind, including a null chatState,
            // sets continueSessionId to the chat state's session id and continueTargetUserId to
            // null.
            return LegacyConversationReadonlyConversation(
                title = listItem?.display?.title ?: "",
                messages = snapshot.messages,
                members = chatState?.members ?: emptyList(),
                continueTargetUserId = if (chatState?.sessionKind == SessionKind.OneSidedTaraGroup) senderUid else null,
                continueSessionId = if (chatState?.sessionKind == SessionKind.OneSidedTaraGroup) null else chatState?.sessionId,
                settingsSessionId = chatState?.sessionId,
                settingsTargetUserId = senderUid,
                profileTargetUserId = senderUid
            )
        }
    }
}
