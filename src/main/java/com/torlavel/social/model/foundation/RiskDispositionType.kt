package com.torlavel.social.model.foundation

enum class RiskDispositionType(val value: Int) {
    @u6c11u53cb.u3007Ooo("0")
    Unknown(0),
    @u6c11u53cb.u3007Ooo("1")
    NotRecommend(1),
    @u6c11u53cb.u3007Ooo("2")
    SelfVisible(2),
    @u6c11u53cb.u3007Ooo("3")
    Ban(3),
    @u6c11u53cb.u3007Ooo("4")
    Normal(4);

    companion object {
        /**
         * Returns null for integers outside 0..4 rather than Unknown.
         */
        fun fromValue(value: Int): RiskDispositionType? =
            entries.firstOrNull { it.value == value }
    }
}
