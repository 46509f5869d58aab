/*
 * Holds the raw disposition code from JSON; dispositionType decodes it on each read, falling back
 * to Unknown when it is null or unrecognized, e.g. 9.
 */
package com.torlavel.social.model.foundation

import com.google.gson.annotations.SerializedName

data class RiskInfo(
    @SerializedName("disposition_type")
    val rawDispositionType: Int?
) {
    constructor(dispositionType: RiskDispositionType) : this(dispositionType.value)

    val dispositionType: RiskDispositionType
        get() = rawDispositionType
            ?.let(RiskDispositionType::fromValue)
            ?: RiskDispositionType.Unknown
}
