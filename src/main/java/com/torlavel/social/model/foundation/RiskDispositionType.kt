/*
 * Risk disposition kinds with integer codes; Gson reads and writes each constant as its code in
 * string form, e.g. "3" for Ban.
 */
package com.torlavel.social.model.foundation

import com.google.gson.annotations.SerializedName

enum class RiskDispositionType(val value: Int) {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    NotRecommend(1),
    @SerializedName("2")
    SelfVisible(2),
    @SerializedName("3")
    Ban(3),
    @SerializedName("4")
    Normal(4);

    companion object {
        /**
         * Returns null for any code outside 0..4.
         */
        fun fromValue(value: Int): RiskDispositionType? =
            entries.firstOrNull { it.value == value }
    }
}
