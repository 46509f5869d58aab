package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Each value must equal its annotated string, so change both together.
 */
enum class RelationStage(val value: Int) {
    @u3007Ooo("0")
    Unknown(0),

    @u3007Ooo("1")
    Stranger(1),

    @u3007Ooo("2")
    TaraMediated(2),

    @u3007Ooo("3")
    HumanDirect(3);

    companion object {
        /** The stage whose value is [code], or null for a missing or unknown code. */
        fun fromCode(code: Int?): RelationStage? = entries.firstOrNull { it.value == code }
    }
}
