package com.torlavel.social.model.foundation

data class RiskInfo(
    @u6c11u53cb.u3007Ooo("disposition_type")
    val rawDispositionType: Int?
) {
    /**
     * Stores the enum's int, e.g. Ban becomes 3.
     */
    constructor(dispositionType: RiskDispositionType) : this(dispositionType.value)

    /**
     * An unmatched or null raw value reads as Unknown.
     */
    val dispositionType: RiskDispositionType
        get() = rawDispositionType
            ?.let(RiskDispositionType::fromValue)
            ?: RiskDispositionType.Unknown
}
