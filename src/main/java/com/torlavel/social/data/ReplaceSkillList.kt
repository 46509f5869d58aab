/*
 * Replaces a user's stored skills by deleting all of them and then inserting the given list,
 * without opening a transaction here.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.SkillEntity

internal suspend fun SocialRepository.replaceSkillList(
    targetUserId: String,
    skillsToInsert: List<SkillEntity>,
) {
    localUserDao.deleteSkillsForUser(targetUserId)
    localUserDao.insertAllSkills(skillsToInsert)
}
