package com.torlavel.social.model

import app.social.model.SkillCard
import u6c11u53cb.u3007Ooo

/**
 * skillCard is nullable, so callers must handle a response without a card.
 */
data class GetSkillCardResp(

    @u3007Ooo("skill_card")
    val skillCard: SkillCard?,
)
