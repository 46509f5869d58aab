/*
 * Response wrapping remain_entitlement as a nullable Entitlement list, left null when that key is
 * absent.
 */
package com.torlavel.social.model

import app.social.model.Entitlement
import com.google.gson.annotations.SerializedName

data class RemainEntitlementResp(
    @SerializedName("remain_entitlement")
    val remainEntitlement: List<Entitlement>?,
)
