/*
 * Gson-mapped update for one tool call, keyed by tool_call_id with its tool_type and tool_name;
 * the nullable tarot_cards, tarot_question and tarot_spread fields carry tarot data and are
 * otherwise null.
 */
package com.torlavel.social.model.conversation

import app.chat.model.TarotCardV2
import com.google.gson.annotations.SerializedName

data class ConversationTaraToolUpdate(
    @SerializedName("tool_type")
    val toolType: Int,
    @SerializedName("tool_name")
    val toolName: String,
    @SerializedName("tool_call_id")
    val toolCallId: String,

    // For tarot
    @SerializedName("tarot_cards")
    val tarotCards: List<TarotCardV2>? = null,
    @SerializedName("tarot_question")
    val tarotQuestion: String? = null,
    @SerializedName("tarot_spread")
    val tarotSpread: Int? = null,
)
