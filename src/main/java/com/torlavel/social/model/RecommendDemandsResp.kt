/*
 * Gson-mapped response pairing recommended demand strings from recommend_demands with a list of
 * DemandTemplate entries.
 */
package com.torlavel.social.model

import app.social.model.DemandTemplate
import com.google.gson.annotations.SerializedName

data class RecommendDemandsResp(
    @SerializedName("recommend_demands")
    val demands: List<String>,
    @SerializedName("templates")
    val templates: List<DemandTemplate>,
)
