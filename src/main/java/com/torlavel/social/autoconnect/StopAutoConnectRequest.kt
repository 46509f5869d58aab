/*
 * Run id and step sequence that identify which AutoConnect step to stop.
 */
package com.torlavel.social.autoconnect

data class StopAutoConnectRequest(
    val runId: String,
    val stepSeq: Int
)
