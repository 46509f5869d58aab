package com.torlavel.social.model

import app.social.model.Entitlement
import u6c11u53cb.u3007Ooo

/**
 * The list is nullable, so callers must handle null apart from an empty list.
 */
data class RemainEntitlementResp(
    @u3007Ooo("remain_entitlement")
    val remainEntitlement: List<Entitlement>?,
)
