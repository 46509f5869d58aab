package com.torlavel.social.model

import app.social.model.DemandTemplate
import u6c11u53cb.u3007Ooo

/**
 * Both lists are declared non-null and have no default value.
 */
data class RecommendDemandsResp(
    @u3007Ooo("recommend_demands")
    val demands: List<String>,
    @u3007Ooo("templates")
    val templates: List<DemandTemplate>,
)
