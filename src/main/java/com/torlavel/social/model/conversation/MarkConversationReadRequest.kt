/*
 * Request to mark a conversation read, addressed by item or by session; call requireValid before
 * sending to enforce that choice.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 标记已读请求。
 *
 * 锚点二选一：`itemId` 或 `sessionId`，两者互斥。
 */
data class MarkConversationReadRequest(
    @SerializedName("item_id") val itemId: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    /**
     * 可选锚点 seq。带 [itemId] 时不可传值（见 [requireValid]）。
     */
    @SerializedName("read_seq") val readSeq: Long? = null,
) {
    /** 二选一校验，非法组合直接抛 IllegalArgumentException。 */
    fun requireValid(): MarkConversationReadRequest {
        // Blank strings count as absent, so both blank or both set fails.
        require((!itemId.isNullOrBlank()) xor (!sessionId.isNullOrBlank())) {
            "MarkConversationRead requires exactly one of itemId or sessionId"
        }
        // A readSeq is allowed only when addressing by sessionId.
        require(itemId.isNullOrBlank() || readSeq == null) {
            "MarkConversationRead with itemId must not carry readSeq"
        }
        // Returns itself so validation chains inline.
        return this
    }
}
