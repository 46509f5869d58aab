package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * The params map may be null, and each value inside it may be null too.
 */
data class ReportStatisticRequest(
    @u3007Ooo("scene")
    val scene: Int,
    @u3007Ooo("type")
    val type: Int,
    @u3007Ooo("params")
    val params: Map<String, String?>?,
)
