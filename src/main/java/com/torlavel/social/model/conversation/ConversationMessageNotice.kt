package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * The notice type stays a raw Int, so unrecognised codes still deserialize.
 */
data class ConversationMessageNotice(
    @SerializedName("notice_type")
    val noticeType: Int,
)
