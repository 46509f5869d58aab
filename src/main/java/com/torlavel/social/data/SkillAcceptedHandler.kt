package com.torlavel.social.data

import com.torlavel.social.model.ParseUserSkillResp
import app.social.model.SkillCard

internal class SkillAcceptedHandler(
    private val async: Boolean,
    private val response: ParseUserSkillResp,
    private val repository: SocialRepository
) {
    suspend operator fun invoke(userId: String) {
        // Async parsing only records the pending record id and skips the card refresh.
        if (async) {
            repository.localUserDao.updateProcessingRecordIdForUser(
                userId,
                response.recordId
            )
            return
        }

        // The card is built immediately with an empty skill cursor, and total matches the skills
        // list size.
        val card = SkillCard(
            title = response.title,
            skills = response.skills,
            skillCursor = "",
            total = response.skills.size
        )
        repository.localUserDao.refreshSkillCardWithSkills(userId, card)
    }
}
