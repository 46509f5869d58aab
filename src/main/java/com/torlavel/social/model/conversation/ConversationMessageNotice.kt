package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * The notice type stays a raw Int, so unrecognised codes still deserialize.
 */
data class ConversationMessageNotice(
    @u3007Ooo("notice_type")
    val noticeType: Int,
)
