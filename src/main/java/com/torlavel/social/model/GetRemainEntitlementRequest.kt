/*
 * Request body for an agent's entitlements, with optional integer type codes that default to null.
 */
package com.torlavel.social.model

import com.google.gson.annotations.SerializedName

data class GetRemainEntitlementRequest(
    @SerializedName("agent_id")
    val agentId: String,

    @SerializedName("entitlement_type")
    val entitlementType: List<Int>? = null
)
