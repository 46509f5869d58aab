package app.chat.model

import json.WireName

/**
 * Tool call result; only toolType, toolName and toolCallId are required, every tool-specific
 * payload field defaults to null.
 */
data class ToolMsg(
    @WireName("tool_type") val toolType: Int,
    // 工具名称
    @WireName("tool_name") val toolName: String,
    // 工具调用ID
    @WireName("tool_call_id") val toolCallId: String,
    // 工具生图地址
    @WireName("img_url") val imgUrl: String? = null,
    // 塔罗牌列表
    @WireName("tarot_cards") val tarotCards: List<TarotCardV2>? = null,
    // 塔罗牌卜卦问题
    @WireName("tarot_question") val tarotQuestion: String? = null,
    // 塔罗牌阵
    @WireName("tarot_spread") val tarotSpread: Int? = null,
    @WireName("tara_net_result") val taraNetResult: TaraNetResult? = null,
)
