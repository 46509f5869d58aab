package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

/**
 * Each value must equal its annotated string, so change both together.
 */
enum class RelationStage(val value: Int) {
    @SerializedName("0")
    Unknown(0),

    @SerializedName("1")
    Stranger(1),

    @SerializedName("2")
    TaraMediated(2),

    @SerializedName("3")
    HumanDirect(3);

    companion object {
        /** The stage whose value is [code], or null for a missing or unknown code. */
        fun fromCode(code: Int?): RelationStage? = entries.firstOrNull { it.value == code }
    }
}
