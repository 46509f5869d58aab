/*
 * Describes one tarot card by name and orientation, with optional daily-fortune text, each field
 * bound by Gson to its annotated key.
 */
package app.chat.model

import com.torlavel.social.model.chat.TarotDirection
import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers that omit direction get the value of TarotDirection.Pos.
 */
data class TarotCardV2(
    @SerializedName("name") val name: String,
    // 代表正位还是逆位
    @SerializedName("direction") val direction: Int = TarotDirection.Pos.value,
    // 每日运势牌的解释文案
    @SerializedName("daily_fortune_explain") val dailyFortuneExplain: String? = null,
    // 每日运势牌的金句
    @SerializedName("daily_fortune_golden_sen") val dailyFortuneGoldenSen: String? = null
)
