/*
 * Response wrapper holding a nullable SkillCard from the "skill_card" field.
 */
package com.torlavel.social.model

import app.social.model.SkillCard
import com.google.gson.annotations.SerializedName

data class GetSkillCardResp(

    @SerializedName("skill_card")
    val skillCard: SkillCard?,
)
