package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * 卡片内容更新
 */
data class ConversationCardContentUpdate(
    @u3007Ooo("card_type")
    val cardType: Int,

    @u3007Ooo("card_id")
    val cardId: String,

    @u3007Ooo("tara_tool")
    val taraTool: ConversationTaraToolUpdate? = null
)
