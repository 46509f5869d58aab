/*
 * Persists conversation history pages and real-time messages through Room and keeps, per session,
 * coverage segments: seq ranges the local store claims to hold completely. A requested page passes
 * validation, an anchor check, a progress check and a missing-local-message check before its
 * messages are upserted and its candidate segment is merged with the existing ones by the segment
 * resolver, which deletes segments the merge replaced. A real-time message with no local row
 * deletes the segment that contains its seq. For TargetOlder and TargetNewer pages, a lock-guarded
 * in-memory map records which merged segment each side produced, so the counterpart side can prove
 * the two connect; this only works for scopes registered with registerRequestScope and not yet
 * released.
 */
package com.torlavel.social.data.conversation

import androidx.room.withTransaction
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.ConversationDao
import com.torlavel.social.data.local.dao.ConversationHistoryCoverageDao
import com.torlavel.social.data.local.entities.toConversationMessage
import com.torlavel.social.data.local.entities.toDomain
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessagePage
import com.torlavel.social.model.conversation.ConversationMessagePageDirection
import java.security.MessageDigest
import java.util.UUID
import logging.AppLogger

/**
 * SHA-256 over the string's UTF-8 bytes, rendered as 64 lowercase hex characters; the logs use it
 * so session and message IDs appear only as digests.
 */
internal fun String.historyPrivacyDigest(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray())
        .joinToString(separator = "") { "%02x".format(it) }

/**
 * Formats segments as ranges separated by ", ", for example "[1..5, 8..9]".
 */
private fun List<CoverageSegment>.rangeSummary(): String =
    joinToString(prefix = "[", postfix = "]") { segment -> "${segment.lowerInclusiveSeq}..${segment.upperInclusiveSeq}" }

class ConversationHistoryPageStore(
    private val database: AppDatabase,
    private val conversationDao: ConversationDao,
    private val coverageDao: ConversationHistoryCoverageDao,
    private val requestTasks: ConversationHistoryTasks,
) {
    /**
     * Proof left by one target side: the ID of the merged segment covering its page, and whether
     * that page contained the anchor.
     */
    private data class TargetPageProof(
        val segmentId: String,
        val anchorObserved: Boolean,
    )

    private val validator = ConversationHistoryPageValidator()

    private fun historyPrivacyDigest(value: String): String = value.historyPrivacyDigest()
    private val segmentResolver = ConversationHistorySegmentResolver()
    /**
     * Guards both activeTargetRequestScopes and targetPageProofs; every read and write of either
     * happens inside synchronized on this object.
     */
    private val targetPageProofLock = Any()
    /**
     * Proofs are stored and read only for scopes in this set.
     */
    private val activeTargetRequestScopes = linkedSetOf<Long>()
    /**
     * Holds at most one proof per source for each key; commitValidatedPage removes the key once
     * both TargetOlder and TargetNewer have recorded.
     */
    private val targetPageProofs = linkedMapOf<TargetPageProofKey, MutableMap<ConversationHistoryPageSource, TargetPageProof>>()

    /**
     * Built only by targetPageProofKey, for target sources that carry a request scope, a non-blank
     * anchor ID and an anchor seq.
     */
    internal data class TargetPageProofKey(
        val requestScope: Long,
        val sessionId: String,
        val anchorMessageId: String,
        val anchorSeq: Long,
    )

    private fun logSegmentMerge(
        request: ConversationHistoryPageRequestContext,
        candidate: CoverageSegment,
        existing: List<CoverageSegment>,
        merged: List<CoverageSegment>,
        counterpartProven: Boolean,
    ) {
    }

    /**
     * Deletes every coverage segment but leaves message rows in place; the active scopes are
     * cleared as well, so proofs are kept again only after a scope is registered anew.
     */
    suspend fun clearAll() {
        database.withTransaction {
            coverageDao.deleteAllSegments()
        }
        synchronized(targetPageProofLock) {
            targetPageProofs.clear()
            activeTargetRequestScopes.clear()
        }
    }

    /**
     * Drops this session's segments and in-memory proofs; active request scopes stay registered.
     */
    suspend fun clearSession(sessionId: String) {
        database.withTransaction {
            coverageDao.deleteSegments(sessionId)
        }
        synchronized(targetPageProofLock) {
            targetPageProofs.keys.removeAll { it.sessionId == sessionId }
        }
    }

    /** Commits one real-time message; returns true when the commit reported any invalidated entry. */
    suspend fun commitExternalMessage(message: ConversationMessage): Boolean {
        // Opens its own transaction through commitExternalMessages with an owner check that is
        // always true.
        return commitExternalMessages(listOf(message), { true }).isNotEmpty()
    }

    /**
     * Stores one real-time message inside the caller's transaction. A message without a local row
     * drops the coverage segment that contains its seq; returns whether such a segment was dropped.
     */
    internal suspend fun commitExternalMessageInTransaction(message: ConversationMessage): Boolean {
        // Read before the upsert, because only a message that had no local row can invalidate
        // coverage.
        val existing = conversationDao.getMessageById(message.sessionId, message.msgId)
        // Highest covered seq across all of the session's segments, or null when the session has
        // none.
        val coveredUpperSeq = coverageDao.getSegments(message.sessionId).maxOfOrNull { it.upperInclusiveSeq }
        // A positive seq above every covered segment counts as realtime delivery evidence.
        val beyondCoverage = message.seq?.takeIf { it > 0L }?.let { seq ->
            coveredUpperSeq == null || seq > coveredUpperSeq
        } ?: false
        // The evidence flag can only be added here. An incoming true stays true, and only
        // commitValidatedPage clears it, for Latest pages. Example: the top covered seq is 50; seq
        // 51 sets the flag, while seq 50, 0 or null leaves the incoming value.
        val stored = message.copy(
            hasRealtimeDeliveryEvidence = message.hasRealtimeDeliveryEvidence || beyondCoverage,
        )
        // Logs IDs as digests before the write, alongside the prior row's seq, status and version
        // for comparison.
        AppLogger.log(
            HISTORY_PAGE_DIAGNOSTIC_TAG,
            buildString {
                append("TARA330021 dbStore stage=before_upsert session=")
                    .append(historyPrivacyDigest(message.sessionId))
                append(" msg=").append(historyPrivacyDigest(message.msgId))
                append(" seq=").append(message.seq)
                append(" status=").append(message.status)
                append(" updateVersion=").append(message.updateVersion)
                append(" createTimeMs=").append(message.createTimeMs)
                append(" existing=").append(existing != null)
                append(" existingSeq=").append(existing?.seq)
                append(" existingStatus=").append(existing?.status)
                append(" existingUpdateVersion=").append(existing?.updateVersion)
            },
            level = android.util.Log.INFO,
        )
        // A message not seen before whose seq falls inside a segment contradicts that segment's
        // claim to be complete. Example: segment 10..20 and a new message at seq 15 means the
        // segment is deleted and true is returned. An existing row never invalidates, even if its
        // seq changes.
        val invalidatedSegment = if (existing == null) {
            message.seq?.takeIf { it > 0L }?.let { seq ->
                coverageDao.getSegmentContaining(message.sessionId, seq)
            }
        } else {
            null
        }
        if (invalidatedSegment != null) {
            // The whole segment is deleted, not split around the seq.
            coverageDao.deleteSegmentsByIds(listOf(invalidatedSegment.segmentId))
        }
        // Written after any segment deletion; both happen in the caller's transaction.
        conversationDao.insertOrUpdateMessageIfNotStale(stored.toEntity())
        // Read back for the log only; a missing row after the upsert is logged at ERROR level.
        val persisted = conversationDao.getMessageById(message.sessionId, message.msgId)
        AppLogger.log(
            HISTORY_PAGE_DIAGNOSTIC_TAG,
            buildString {
                append("TARA330021 dbStore stage=after_upsert session=")
                    .append(historyPrivacyDigest(message.sessionId))
                append(" msg=").append(historyPrivacyDigest(message.msgId))
                append(" persisted=").append(persisted != null)
                append(" persistedSeq=").append(persisted?.seq)
                append(" persistedStatus=").append(persisted?.status)
                append(" persistedUpdateVersion=").append(persisted?.updateVersion)
                append(" persistedCreateTimeMs=").append(persisted?.createTimeMs)
                append(" realtimeEvidence=").append(persisted?.hasRealtimeDeliveryEvidence)
                append(" coverageInvalidated=").append(invalidatedSegment != null)
            },
            level = if (persisted != null) android.util.Log.INFO else android.util.Log.ERROR,
        )
        return invalidatedSegment != null
    }

    /**
     * Commits real-time messages in one transaction and returns the (sessionId, msgId) pairs whose
     * commit invalidated coverage.
     */
    suspend fun commitExternalMessages(
        messages: List<ConversationMessage>,
        isOwnerCurrent: suspend () -> Boolean,
    ): Set<Pair<String, String>> {
        // Hex tag that identifies this commit in the diagnostic log.
        val scopeTag = System.nanoTime().toString(16)
        // The whole batch shares one transaction. The owner check inside it returns an empty set
        // and writes nothing when the owner is no longer current.
        val invalidated: Set<Pair<String, String>> = database.withTransaction {
            if (!isOwnerCurrent()) return@withTransaction emptySet()
            // Keeps first-seen order; repeated (sessionId, msgId) pairs collapse into one entry.
            val invalidatedKeys = linkedSetOf<Pair<String, String>>()
            for (message in messages) {
                if (commitExternalMessageInTransaction(message)) {
                    invalidatedKeys += message.sessionId to message.msgId
                }
            }
            AppLogger.log(
                HISTORY_PAGE_DIAGNOSTIC_TAG,
                "dbStore stage=external_commit scope=$scopeTag count=${messages.size} invalidated=${invalidatedKeys.size}",
                level = android.util.Log.INFO,
            )
            invalidatedKeys
        }
        return invalidated
    }

    /**
     * Writes messages without touching coverage segments. The session comes from the first
     * message, trimmed. An empty page counts as Committed with no write; a non-empty page whose
     * first session ID is blank is InvalidPage.
     */
    suspend fun commitMessagesOnly(page: ConversationMessagePage): ConversationHistoryPageCommitResult {
        val sessionId = page.messages.firstOrNull()?.sessionId?.trim()?.takeIf { it.isNotBlank() }
            ?: return if (page.messages.isEmpty()) {
                ConversationHistoryPageCommitResult.Committed
            } else {
                ConversationHistoryPageCommitResult.InvalidPage
            }
        // Validated as a Backward request from Latest with includeAnchor false and limit max(size,
        // 1). Example: 3 messages give limit 3, so the page never exceeds its limit.
        val validation = validator.validate(
            ConversationHistoryPageRequestContext(
                sessionId,
                ConversationMessagePageDirection.Backward,
                null,
                null,
                false,
                maxOf(page.messages.size, 1),
                ConversationHistoryPageSource.Latest,
            ),
            page,
        )
        // Any non-Valid result becomes InvalidPage, and the segment candidate is ignored even on
        // success.
        if (validation !is ConversationHistoryPageValidationResult.Valid) {
            return ConversationHistoryPageCommitResult.InvalidPage
        }
        database.withTransaction {
            conversationDao.insertOrUpdateMessagesIfNotStale(validation.normalizedMessages.map { it.toEntity() })
        }
        return ConversationHistoryPageCommitResult.Committed
    }

    /**
     * Opens no transaction itself; commitRequestedPage and commitRequestedPageChecked are the
     * callers that supply one. The steps run in a fixed order: validate, run the protocol checks,
     * check for missing local messages, upsert messages, merge and store segments, then record the
     * target proof.
     */
    internal suspend fun commitValidatedPage(
        request: ConversationHistoryPageRequestContext,
        page: ConversationMessagePage,
    ): ConversationHistoryPageCommitResult {
        val validation = validator.validate(request, page)
        if (validation is ConversationHistoryPageValidationResult.Invalid) {
            logPageObservation(
                request = request,
                page = page,
                validation = "invalid:${validation.reason}",
            )
            return ConversationHistoryPageCommitResult.InvalidPage
        }
        // From here on the result is handled as Valid.
        validation as ConversationHistoryPageValidationResult.Valid
        // logPageObservation returns at once for "valid", so this call writes nothing.
        logPageObservation(
            request = request,
            page = page,
            validation = "valid",
            rawOrder = validation.rawOrder,
            anchorObservation = validation.anchorObservation,
            candidate = validation.segmentCandidate,
        )
        val candidate = validation.segmentCandidate
        // The anchor rule runs first; the progress check runs only when the anchor rule finds no
        // error.
        val protocolError = requiredAnchorError(request, validation) ?: continuationProgressError(
            request = request,
            page = page,
            messages = validation.normalizedMessages,
        )
        if (protocolError != null) {
            logPageObservation(
                request = request,
                page = page,
                validation = "protocol_error:$protocolError",
                rawOrder = validation.rawOrder,
                anchorObservation = validation.anchorObservation,
                candidate = candidate,
            )
            return ConversationHistoryPageCommitResult.ProtocolError
        }
        // A valid page without a segment candidate returns Committed before any message or segment
        // write.
        if (candidate == null) return ConversationHistoryPageCommitResult.Committed
        // Loaded once before any write, and used for the missing-message check, the merge and the
        // list of segments to delete.
        val existing = coverageDao.getSegments(request.sessionId).map { it.toDomain() }
        if (hasConfirmedLocalMessageMissingFromPage(request, candidate, validation.normalizedMessages, existing)) {
            logPageObservation(
                request = request,
                page = page,
                validation = "protocol_error:confirmed_message_missing",
                rawOrder = validation.rawOrder,
                anchorObservation = validation.anchorObservation,
                candidate = candidate,
            )
            return ConversationHistoryPageCommitResult.ProtocolError
        }

        // Messages are upserted before segments change, so the segments written next only cover
        // rows already stored.
        conversationDao.insertOrUpdateMessagesIfNotStale(
            messages = validation.normalizedMessages.map { it.toEntity() },
        )
        // The candidate gets a fresh random ID before merging.
        val candidateWithHandle = candidate.copy(segmentId = UUID.randomUUID().toString())
        // Looks up the proof the opposite target side recorded for the same scope, session and
        // anchor, and uses it only while that scope is still active.
        val targetProof = targetPageProofKey(request)?.let { key ->
            synchronized(targetPageProofLock) {
                targetPageProofs[key]?.get(counterpartTargetSource(request.source))
                    ?.takeIf { key.requestScope in activeTargetRequestScopes }
            }
        }
        val trustedAnchorSegmentId = trustedAnchorSegmentId(request, existing)
        // The counterpart segment counts as connected only when this page or the counterpart's
        // page contained the anchor. Example: TargetOlder recorded anchorObserved=true, so a
        // TargetNewer page without the anchor still links to that segment.
        val counterpartSegmentId = targetProof
            ?.takeIf { validation.anchorObservation.isPresent || it.anchorObserved }
            ?.segmentId
        // The connected-ID set holds zero to two IDs; setOfNotNull drops whichever lookup failed.
        val merge = segmentResolver.merge(
            existing = existing,
            candidate = candidateWithHandle,
            request = request,
            provenConnectedSegmentIds = setOfNotNull(trustedAnchorSegmentId, counterpartSegmentId),
        )
        logSegmentMerge(
            request = request,
            candidate = candidate,
            existing = existing,
            merged = merge.segments,
            counterpartProven = counterpartSegmentId != null,
        )
        // Existing IDs missing from the merge output are deleted, then every merged segment is
        // upserted. Example: if existing A and B merge into an output holding only A, B is deleted
        // and A is rewritten.
        val mergedIds = merge.segments.mapTo(linkedSetOf()) { it.segmentId }
        val replacedIds = existing
            .mapTo(linkedSetOf()) { it.segmentId }
            .minus(mergedIds)
            .toList()
        if (replacedIds.isNotEmpty()) coverageDao.deleteSegmentsByIds(replacedIds)
        coverageDao.upsertSegments(merge.segments.map { it.toEntity() })
        // Messages seen on a Latest page lose the realtime evidence flag set in
        // commitExternalMessageInTransaction.
        if (request.source == ConversationHistoryPageSource.Latest) {
            val messageIds = validation.normalizedMessages.map { it.msgId }
            if (messageIds.isNotEmpty()) {
                conversationDao.clearRealtimeDeliveryEvidence(request.sessionId, messageIds)
            }
        }
        val key = targetPageProofKey(request)
        if (key != null) {
            // The first merged segment spanning the whole candidate range; when none spans it, no
            // proof is recorded.
            val mergedSegmentId = merge.segments.firstOrNull { segment ->
                segment.lowerInclusiveSeq <= candidate.lowerInclusiveSeq &&
                    segment.upperInclusiveSeq >= candidate.upperInclusiveSeq
            }?.segmentId
            if (mergedSegmentId != null) {
                synchronized(targetPageProofLock) {
                    // The scope is checked again under the lock, so a scope released while the
                    // commit ran stores nothing.
                    if (key.requestScope in activeTargetRequestScopes) {
                        val bucket = targetPageProofs.getOrPut(key) { linkedMapOf() }
                        bucket[request.source] = TargetPageProof(
                            segmentId = mergedSegmentId,
                            anchorObserved = validation.anchorObservation.isPresent,
                        )
                        // Once both sides have recorded, the key is removed, so each proof can
                        // link at most the one counterpart commit that follows it.
                        if (
                            bucket.containsKey(ConversationHistoryPageSource.TargetOlder) &&
                            bucket.containsKey(ConversationHistoryPageSource.TargetNewer)
                        ) {
                            targetPageProofs.remove(key)
                        }
                    }
                }
            }
        }
        return ConversationHistoryPageCommitResult.Committed
    }

    /**
     * Logs nothing for the "valid" outcome; other outcomes are logged with the session as a
     * digest, together with the anchor observation and candidate range when given.
     */
    private fun logPageObservation(
        request: ConversationHistoryPageRequestContext,
        page: ConversationMessagePage,
        validation: String,
        rawOrder: ConversationHistoryRawOrder? = null,
        anchorObservation: ConversationHistoryAnchorObservation? = null,
        candidate: CoverageSegment? = null,
    ) {
        if (validation == "valid") return
        AppLogger.log(
            HISTORY_PAGE_DIAGNOSTIC_TAG,
            buildString {
                append("event=page_response session=").append(historyPrivacyDigest(request.sessionId))
                append(" source=").append(request.source)
                append(" direction=").append(request.direction)
                append(" includeAnchor=").append(request.includeAnchor)
                append(" anchorPresent=").append(anchorObservation?.isPresent)
                append(" anchorIndex=").append(anchorObservation?.rawIndex)
                append(" anchorCount=").append(anchorObservation?.count)
                append(" requestedLimit=").append(request.limit)
                append(" actualCount=").append(page.messages.size)
                append(" rawFirstSeq=").append(page.messages.firstOrNull()?.seq)
                append(" rawLastSeq=").append(page.messages.lastOrNull()?.seq)
                append(" rawOrder=").append(rawOrder)
                append(" hasMore=").append(page.hasMore)
                append(" sessionLastSeq=").append(page.sessionLastSeq)
                append(" candidate=").append(candidate?.lowerInclusiveSeq)
                    .append("..").append(candidate?.upperInclusiveSeq)
                append(" validation=").append(validation)
            },
            level = if (validation == "valid") android.util.Log.INFO else android.util.Log.WARN,
        )
    }

    // A continuation page must make progress strictly on the requested side of the anchor
    // (Backward older, Forward newer).
    private fun continuationProgressError(
        request: ConversationHistoryPageRequestContext,
        page: ConversationMessagePage,
        messages: List<ConversationMessage>,
    ): String? {
        // Without an anchor seq there is no continuation to check. Messages lacking a seq are
        // ignored.
        val anchor = request.anchorSeq ?: return null
        val seqs = messages.mapNotNull { it.seq }
        // An empty page is an error only when it still claims hasMore.
        if (seqs.isEmpty()) return if (page.hasMore) "no_progress_empty" else null
        // Example with a Backward anchor of 100: seqs [90, 95] pass; [95, 101] return the
        // wrong-side error; [100] with hasMore returns no_progress_same_boundary; [100] without
        // hasMore passes.
        val hasWrongSideProgress = when (request.direction) {
            ConversationMessagePageDirection.Backward -> seqs.any { it > anchor }
            ConversationMessagePageDirection.Forward -> seqs.any { it < anchor }
        }
        if (hasWrongSideProgress) return "unsafe_continuation_wrong_side"
        val hasProgress = when (request.direction) {
            ConversationMessagePageDirection.Backward -> seqs.any { it < anchor }
            ConversationMessagePageDirection.Forward -> seqs.any { it > anchor }
        }
        return if (!hasProgress && page.hasMore) "no_progress_same_boundary" else null
    }

    /**
     * Returns whether the page omits a local message that lies in the candidate's seq range and
     * inside an existing coverage segment.
     */
    private suspend fun hasConfirmedLocalMessageMissingFromPage(
        request: ConversationHistoryPageRequestContext,
        candidate: CoverageSegment,
        pageMessages: List<ConversationMessage>,
        existingSegments: List<CoverageSegment>,
    ): Boolean {
        // Every normalized page message is expected to carry a seq; a null seq throws here.
        val pageKeys = pageMessages.mapTo(hashSetOf()) { message -> message.msgId to requireNotNull(message.seq) }
        // A local message in the candidate range counts as missing when its seq lies in an
        // existing segment and the page lacks the same (msgId, seq) pair; local rows without a seq
        // never count.
        return conversationDao.getMessagesInSeqRange(
            sessionId = request.sessionId,
            lowerInclusiveSeq = candidate.lowerInclusiveSeq,
            upperInclusiveSeq = candidate.upperInclusiveSeq,
        ).any { confirmed ->
            val seq = confirmed.seq ?: return@any false
            val anchorSeq = request.anchorSeq
            // When the anchor is excluded, the local message at the anchor seq is not expected on
            // the page. Example: anchor 50 with includeAnchor false means a local message at 50
            // that is absent from the page is ignored.
            val samePageCursor = !request.includeAnchor && anchorSeq != null && seq == anchorSeq
            !samePageCursor &&
                existingSegments.any { segment ->
                    seq <= segment.upperInclusiveSeq && segment.lowerInclusiveSeq <= seq
                } &&
                (confirmed.msgId to seq) !in pageKeys
        }
    }

    /** Validates and commits a requested page inside one transaction. */
    suspend fun commitRequestedPage(
        request: ConversationHistoryPageRequestContext,
        page: ConversationMessagePage,
        isOwnerCurrent: suspend () -> Boolean = { true },
    ): ConversationHistoryPageCommitResult = database.withTransaction transaction@{
        // Skips the commit when the caller no longer owns the request.
        if (!isOwnerCurrent()) return@transaction ConversationHistoryPageCommitResult.StaleScope
        // Everything commitValidatedPage writes lands in this one transaction, after the owner
        // check.
        commitValidatedPage(request, page)
    }

    /**
     * Local rows in the segment's seq range, with seq-less messages dropped, sorted by ascending
     * seq.
     */
    private suspend fun messagesInSegment(segment: CoverageSegment): List<ConversationMessage> {
        return conversationDao.getMessagesInSeqRange(
            sessionId = segment.sessionId,
            lowerInclusiveSeq = segment.lowerInclusiveSeq,
            upperInclusiveSeq = segment.upperInclusiveSeq,
        ).map { it.toConversationMessage() }.filter { it.seq != null }.sortedBy { it.seq }
    }

    /**
     * Applies only when includeAnchor is set. It needs an anchor seq, a non-blank anchor ID and
     * exactly one anchor occurrence. The anchor must also hold the boundary seq: the highest for
     * Backward, the lowest for Forward. Example: Backward anchor 100 with seqs [95, 100, 101]
     * gives a maximum of 101, so the error is required_anchor_not_at_boundary.
     */
    private fun requiredAnchorError(
        request: ConversationHistoryPageRequestContext,
        validation: ConversationHistoryPageValidationResult.Valid,
    ): String? {
        if (!request.includeAnchor) return null
        val anchor = request.anchorSeq ?: return "required_anchor_seq_missing"
        if (request.anchorMessageId.isNullOrBlank()) return "required_anchor_id_missing"
        if (validation.anchorObservation.count != 1) return "required_anchor_not_exact"
        val seqs = validation.normalizedMessages.mapNotNull { it.seq }
        val boundaryOwner = when (request.direction) {
            ConversationMessagePageDirection.Backward -> seqs.maxOrNull() == anchor
            ConversationMessagePageDirection.Forward -> seqs.minOrNull() == anchor
        }
        return if (boundaryOwner) null else "required_anchor_not_at_boundary"
    }

    /**
     * Returns null for non-target sources, and for a missing scope, a blank trimmed anchor ID or a
     * missing anchor seq; such requests neither store nor read proofs.
     */
    private fun targetPageProofKey(request: ConversationHistoryPageRequestContext): TargetPageProofKey? {
        if (
            request.source != ConversationHistoryPageSource.TargetOlder &&
            request.source != ConversationHistoryPageSource.TargetNewer
        ) {
            return null
        }
        val scope = request.requestScope ?: return null
        val anchorId = request.anchorMessageId
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: return null
        return TargetPageProofKey(
            requestScope = scope,
            sessionId = request.sessionId,
            anchorMessageId = anchorId,
            anchorSeq = request.anchorSeq ?: return null,
        )
    }

    /**
     * Pairs TargetOlder with TargetNewer; every other source has no counterpart, so the proof
     * lookup finds nothing.
     */
    private fun counterpartTargetSource(source: ConversationHistoryPageSource): ConversationHistoryPageSource? {
        return when (source) {
            ConversationHistoryPageSource.TargetOlder -> ConversationHistoryPageSource.TargetNewer
            ConversationHistoryPageSource.TargetNewer -> ConversationHistoryPageSource.TargetOlder
            else -> null
        }
    }

    /**
     * Also discards any proofs left under this scope, so a reused scope number starts clean.
     */
    fun registerRequestScope(requestScope: Long) {
        synchronized(targetPageProofLock) {
            activeTargetRequestScopes += requestScope
            targetPageProofs.keys.removeAll { it.requestScope == requestScope }
        }
    }

    /**
     * After release, commits under this scope neither store nor read proofs.
     */
    fun releaseRequestScope(requestScope: Long) {
        synchronized(targetPageProofLock) {
            activeTargetRequestScopes -= requestScope
            targetPageProofs.keys.removeAll { it.requestScope == requestScope }
        }
    }

    /**
     * Returns a local window only when the anchor is the exact message currently persisted at its
     * Seq and the covering segment contains it.
     */
    suspend fun resolveLocalWindow(
        sessionId: String,
        anchorMessageId: String?,
        anchorSeq: Long?,
    ): ConversationHistoryLocalWindow? {
        // A blank session or anchor ID, or a seq of zero or less, returns null before any query.
        val normalizedSessionId = sessionId.trim().takeIf { it.isNotBlank() } ?: return null
        val normalizedAnchorId = anchorMessageId?.trim()?.takeIf { it.isNotBlank() } ?: return null
        val normalizedAnchorSeq = anchorSeq?.takeIf { it > 0L } ?: return null
        val anchorEntity = conversationDao.getMessageById(
            sessionId = normalizedSessionId,
            msgId = normalizedAnchorId,
        ) ?: return null
        val anchor = anchorEntity.toConversationMessage() ?: return null
        // The persisted row under that ID must sit at the requested seq; a mismatch returns null.
        if (anchor.seq != normalizedAnchorSeq) return null
        val segment = coverageDao.getSegmentContaining(normalizedSessionId, normalizedAnchorSeq)
            ?.toDomain()
            ?: return null
        val messages = messagesInSegment(segment)
        // The anchor must also appear in the segment's seq-sorted message list with the same ID
        // and seq.
        if (messages.none { it.msgId == normalizedAnchorId && it.seq == normalizedAnchorSeq }) return null
        return segment.toLocalWindow(anchor, messages)
    }

    /**
     * Returns NeedsRemote whenever resolveLocalWindow returns null, and wraps its window in
     * Candidate otherwise.
     */
    suspend fun resolveLocalEligibility(
        sessionId: String,
        targetMessageId: String?,
        targetSeq: Long?,
    ): ConversationHistoryLocalEligibility {
        val window = resolveLocalWindow(
            sessionId = sessionId,
            anchorMessageId = targetMessageId,
            anchorSeq = targetSeq,
        ) ?: return ConversationHistoryLocalEligibility.NeedsRemote
        return ConversationHistoryLocalEligibility.Candidate(window)
    }

    /**
     * Picks the segment with the highest upper bound and anchors on its highest-seq local message.
     * It returns null when there is no segment or the segment has no numbered messages. Example:
     * segments 1..40 and 60..90 select 60..90.
     */
    suspend fun resolveLatestLocalWindow(sessionId: String): ConversationHistoryLocalWindow? {
        val normalizedSessionId = sessionId.trim().takeIf { it.isNotBlank() } ?: return null
        val segment = coverageDao.getSegments(normalizedSessionId)
            .maxByOrNull { it.upperInclusiveSeq }
            ?.toDomain()
            ?: return null
        val messages = messagesInSegment(segment)
        val anchor = messages.maxByOrNull { requireNotNull(it.seq) } ?: return null
        return segment.toLocalWindow(anchor, messages)
    }

    suspend fun getSegments(sessionId: String): List<CoverageSegment> {
        return coverageDao.getSegments(sessionId).map { it.toDomain() }
    }

    /**
     * The window bounds come from the segment, not from the messages found. The anchor must carry
     * a seq, or requireNotNull throws.
     */
    private fun CoverageSegment.toLocalWindow(
        anchor: ConversationMessage,
        messages: List<ConversationMessage>,
    ): ConversationHistoryLocalWindow = ConversationHistoryLocalWindow(
        sessionId = sessionId,
        lowerInclusiveSeq = lowerInclusiveSeq,
        upperInclusiveSeq = upperInclusiveSeq,
        targetMessageId = anchor.msgId,
        targetSeq = requireNotNull(anchor.seq),
        orderedMessageIds = messages.map(ConversationMessage::msgId),
        reachesHistoryStart = reachesHistoryStart,
    )

    /**
     * Returns the existing segment containing the anchor seq, but only when the persisted row
     * under the trimmed anchor ID has exactly that seq. Example: anchor 42 stored at seq 42 inside
     * segment 30..50 returns that segment's ID.
     */
    private suspend fun trustedAnchorSegmentId(
        request: ConversationHistoryPageRequestContext,
        existingSegments: List<CoverageSegment>,
    ): String? {
        val anchorSeq = request.anchorSeq ?: return null
        val anchorMessageId = request.anchorMessageId
            ?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: return null
        val persistedAnchor = conversationDao.getMessageById(request.sessionId, anchorMessageId)
        if (persistedAnchor?.seq != anchorSeq) return null
        return existingSegments.firstOrNull { segment ->
            anchorSeq <= segment.upperInclusiveSeq && segment.lowerInclusiveSeq <= anchorSeq
        }?.segmentId
    }

    /**
     * Hands the block to requestTasks; no transaction is opened here.
     */
    internal suspend fun <T> runRequest(block: suspend () -> T): T {
        return requestTasks.run(block)
    }

    /**
     * Lets callers outside this class run several store calls inside one Room transaction.
     */
    internal suspend fun <T> withTransaction(block: suspend () -> T): T {
        return database.withTransaction { block() }
    }

    private companion object {
        /** Log tag for history page diagnostics. */
        const val HISTORY_PAGE_DIAGNOSTIC_TAG = "W2HistoryPage"
    }
}
