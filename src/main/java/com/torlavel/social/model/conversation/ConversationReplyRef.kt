package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * 回复引用信息
 */
data class ConversationReplyRef(
    @u3007Ooo("target_entry_type")
    val targetEntryType: Int,

    @u3007Ooo("target_id")
    val targetId: String,

    @u3007Ooo("sub_target_id")
    val subTargetId: String? = null,

    @u3007Ooo("preview_text")
    val previewText: String? = null
)
