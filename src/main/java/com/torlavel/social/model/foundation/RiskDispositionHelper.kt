package com.torlavel.social.model.foundation

// Keeps currentValue for unknown types, clears it for Normal, otherwise takes rawValue.
fun resolveDispositionValue(currentValue: Int?, rawValue: Int?): Int? =
    when (RiskDispositionType.fromValue(rawValue ?: RiskDispositionType.Unknown.value)) {
        // A null rawValue maps to Unknown, so the current value is kept.
        RiskDispositionType.Unknown, null -> currentValue
        // Normal lifts any disposition, so the stored value is cleared.
        RiskDispositionType.Normal -> null
        else -> rawValue
    }

// Only restrictive disposition types produce a RiskInfo.
fun Int?.toRiskInfo(): RiskInfo? {
    // Null or unmatched values yield no RiskInfo.
    val type = RiskDispositionType.fromValue(this ?: return null) ?: return null
    return when (type) {
        RiskDispositionType.NotRecommend,
        RiskDispositionType.SelfVisible,
        RiskDispositionType.Ban -> RiskInfo(type)
        else -> null
    }
}

/**
 * Entry point for callers that name the helper: the same two rules as the functions above.
 */
object RiskDispositionHelper {
    fun resolveDispositionValue(currentValue: Int?, rawValue: Int?): Int? =
        com.torlavel.social.model.foundation.resolveDispositionValue(currentValue, rawValue)

    fun toRiskInfo(shortTag: Int?): RiskInfo? = shortTag.toRiskInfo()
}
