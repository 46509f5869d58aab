package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Both types are plain Ints, and a single report can cover several entry ids.
 */
data class ReportBehaviorRequest(
    @u3007Ooo("behavior_type")
    val behaviorType: Int,
    @u3007Ooo("entry_type")
    val entryType: Int,
    @u3007Ooo("entry_ids")
    val entryIds: List<String>,
)
