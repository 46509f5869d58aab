/*
 * Hands out conversation message IDs one at a time from a local queue and refills it from the
 * remote source in batches. One mutex guards every read and refill, so refills never overlap;
 * refillLocked must only run while that lock is held.
 */
package com.torlavel.social.manager

import com.torlavel.social.data.conversation.ConversationRemoteDataSource
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 客户端本地缓存会话消息 ID，数量不足时向服务端批量补充。
 *
 * 补充时只保留格式为 24 位十六进制加 `_0` 的 ID。
 */
class ConversationMsgIdManager(
    private val remoteDataSource: ConversationRemoteDataSource,
    private val batchSize: Int = DEFAULT_BATCH_SIZE,
    private val lowWatermark: Int = DEFAULT_LOW_WATERMARK,
) {
    private val mutex = Mutex()
    private val msgIds = ArrayDeque<String>()

    suspend fun getMsgId(): Result<String> = mutex.withLock {
        // With the defaults, a batch of 100 is requested whenever 30 or fewer IDs remain,
        // including the first call on an empty queue. A failed refill fails this call even though
        // queued IDs remain.
        if (msgIds.size <= lowWatermark) {
            refillLocked().onFailure { return@withLock Result.failure(it) }
        }
        val msgId = msgIds.removeFirstOrNull()
            ?: return@withLock Result.failure(IllegalStateException("No valid conversation msgId available"))
        Result.success(msgId)
    }

    private suspend fun refillLocked(): Result<Unit> {
        return remoteDataSource.generateMsgIds(batchSize).mapCatching { response ->
            val validMsgIds = response.msgIds.filter { it.matches(MSG_ID_PATTERN) }
            // If every returned ID fails the pattern, mapCatching turns this check into a failure
            // and the queue stays unchanged.
            check(validMsgIds.isNotEmpty()) { "Conversation msgId response contains no valid ids" }
            msgIds.addAll(validMsgIds)
        }
    }

    private companion object {
        const val DEFAULT_BATCH_SIZE = 100
        const val DEFAULT_LOW_WATERMARK = 30
        val MSG_ID_PATTERN = Regex("^[0-9a-fA-F]{24}_0$")
    }
}
