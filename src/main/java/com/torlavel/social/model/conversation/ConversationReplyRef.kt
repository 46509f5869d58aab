package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 回复引用信息
 */
data class ConversationReplyRef(
    @SerializedName("target_entry_type")
    val targetEntryType: Int,

    @SerializedName("target_id")
    val targetId: String,

    @SerializedName("sub_target_id")
    val subTargetId: String? = null,

    @SerializedName("preview_text")
    val previewText: String? = null
)
