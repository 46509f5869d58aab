package com.torlavel.social.autoconnect

import u6c11u53cb.u3007Ooo

/**
 * Both properties carry the same annotation with snake_case names, run_id and step_seq, beside
 * camelCase Kotlin names.
 */
data class StopAutoConnectApiRequest(
    @u3007Ooo("run_id")
    val runId: String,
    @u3007Ooo("step_seq")
    val stepSeq: Int
)
