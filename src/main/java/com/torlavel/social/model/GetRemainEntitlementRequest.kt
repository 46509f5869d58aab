package com.torlavel.social.model

import u6c11u53cb.u3007Ooo

/**
 * Leaving entitlementType null omits the type filter from the request.
 */
data class GetRemainEntitlementRequest(
    @u3007Ooo("agent_id")
    val agentId: String,

    @u3007Ooo("entitlement_type")
    val entitlementType: List<Int>? = null
)
