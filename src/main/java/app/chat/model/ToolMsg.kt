/*
 * Carries one tool call, identified by type, name and call ID; its nullable fields are optional
 * outputs: an image URL, tarot cards with their question and spread, and a TaraNetResult.
 */
package app.chat.model

import com.google.gson.annotations.SerializedName

data class ToolMsg(
    @SerializedName("tool_type") val toolType: Int,
    // 工具名称
    @SerializedName("tool_name") val toolName: String,
    // 工具调用ID
    @SerializedName("tool_call_id") val toolCallId: String,
    // 工具生图地址
    @SerializedName("img_url") val imgUrl: String? = null,
    // 塔罗牌列表
    @SerializedName("tarot_cards") val tarotCards: List<TarotCardV2>? = null,
    // 塔罗牌卜卦问题
    @SerializedName("tarot_question") val tarotQuestion: String? = null,
    // 塔罗牌阵
    @SerializedName("tarot_spread") val tarotSpread: Int? = null,
    @SerializedName("tara_net_result") val taraNetResult: TaraNetResult? = null,
)
