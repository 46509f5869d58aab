package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * 卡片内容更新
 */
data class ConversationCardContentUpdate(
    @SerializedName("card_type")
    val cardType: Int,

    @SerializedName("card_id")
    val cardId: String,

    @SerializedName("tara_tool")
    val taraTool: ConversationTaraToolUpdate? = null
)
