package com.torlavel.social.autoconnect

import u6c11u53cb.u3007Ooo

/**
 * Holds the same three fields as AutoConnectStreamRequest, keep both in step.
 */
data class AutoConnectStreamApiRequest(
    @u3007Ooo("target_user_id")
    val targetUserId: String,
    @u3007Ooo("rec_batch_id")
    val recBatchId: String,
    @u3007Ooo("at_top")
    val atTop: Boolean
)
