/*
 * Converts profile, skill, skill card and agent config data between the domain models and the Room
 * entity classes, in both directions. Each conversion to an entity adds ownership data that the
 * domain model lacks. This is either an isCurrentUser flag derived from a caller-supplied id, or
 * the owning user id for skills and cards. The conversions back to the domain models drop those
 * fields. A skill card entity holds no skills, so the caller must load its skill rows separately,
 * convert them with toSkill and pass them to toSkillCard.
 */
package com.torlavel.social.data.local.entities

import app.social.model.AgentConfig
import app.social.model.ContactInfo
import app.social.model.Skill
import app.social.model.SkillCard
import app.social.model.UserProfile
import com.torlavel.social.model.foundation.RiskDispositionHelper

/**
 * 数据转换扩展函数
 */
fun UserProfileEntity.toDomainModel(): UserProfile {
  // Risk info is rebuilt from the stored short tag through RiskDispositionHelper, and the entity's
  // isCurrentUser flag is not carried into the domain model.
  return UserProfile(
    userID = userID,
    gender = gender,
    birthday = birthday,
    age = age,
    nickName = nickName,
    avatarUrl = avatarUrl,
    signature = signature,
    phoneNumber = phoneNumber,
    contactInfo = contactInfo,
    nicknameUpdateTime = nicknameUpdateTime,
    title = title,
    taraNum = taraNum,
    isDefault = isDefault,
    backgroundUrl = backgroundUrl,
    demand = demand,
    isGuest = isGuest,
    riskInfo= RiskDispositionHelper.toRiskInfo(shortTag = riskDisposition),
    ipLocation = ipLocation
  )
}

/**
 * 转换扩展函数
 */
fun UserProfile.toEntity(
  curUserId: String? = null,
  isGuest: Boolean = false,
): UserProfileEntity {
  // isCurrentUser compares userID with curUserId: userID "a" with curUserId "a" gives true, while
  // the default null gives false for any non-null userID. isGuest comes from the parameter, not
  // from the profile. riskDisposition is null when riskInfo or its dispositionType is null.
  return UserProfileEntity(
    userID = userID,
    gender = gender,
    birthday = birthday,
    age = age,
    nickName = nickName,
    avatarUrl = avatarUrl,
    signature = signature,
    phoneNumber = phoneNumber,
    isCurrentUser = userID == curUserId,
    contactInfo = contactInfo,
    nicknameUpdateTime = nicknameUpdateTime,
    title = title,
    taraNum = taraNum,
    isDefault = isDefault,
    backgroundUrl = backgroundUrl,
    demand = demand,
    isGuest = isGuest,
    riskDisposition = this.riskInfo?.dispositionType?.value,
    ipLocation = ipLocation
  )
}

/**
 * 扩展：将联系方式列表转换为 Map
 */
fun List<ContactInfo>?.toMap(): Map<Int, String> {
  // On duplicate types the last entry wins: [(1,"x"),(1,"y")] gives {1:"y"}. A null list gives an
  // empty map.
  return this?.associateBy({ it.type }, { it.value }) ?: emptyMap()
}

/**
 * 扩展：将联系方式 Map 转换为列表
 */
fun Map<Int, String>.toContactList(): List<ContactInfo> {
  // Builds one ContactInfo per entry, in the map's iteration order.
  return entries.map { ContactInfo(type = it.key, value = it.value) }
}

/**
 * skillCardOwnerUserId is the column that SkillCardWithSkills matches against the card's userId,
 * so userId must be the card owner's id.
 */
fun Skill.toEntity(userId: String): SkillEntity = SkillEntity(
    skillId = skillId,
    skillName = skillName,
    skillDesc = skillDesc,
    skillIcon = skillIcon,
    status = status,
    isNew = isNew,
    skillCardOwnerUserId = userId,
    skillOrder = order,
)

/**
 * SkillEntity -> Skill
 */
fun SkillEntity.toSkill(): Skill = Skill(
    skillId = skillId,
    skillName = skillName,
    skillDesc = skillDesc,
    skillIcon = skillIcon,
    status = status,
    isNew = isNew,
    order = skillOrder,
)

/**
 * A null color is stored as "" because the entity column is non-null.
 */
fun SkillCard.toEntity(userId: String): SkillCardEntity {
    return SkillCardEntity(
        userId = userId,
        title = title,
        skillCursor = skillCursor,
        total = total,
        color = color ?: "",
        processingRecordId = processingRecordId,
        remainCount = remainCount
    )
}

/**
 * The skills come from the caller, not from the entity. A color saved from null comes back as "",
 * not null.
 */
fun SkillCardEntity.toSkillCard(
    skills: List<Skill>
): SkillCard {
    return SkillCard(
        title = title,
        skills = skills,
        skillCursor = skillCursor,
        total = total,
        color = color,
        processingRecordId = processingRecordId,
        remainCount = remainCount
    )
}

/**
 * AgentConfigEntity → AgentConfig (领域模型)
 */
fun AgentConfigEntity.toDomainModel(): AgentConfig {
  // isCurrentUser is dropped and not carried into the domain model.
  return AgentConfig(
    userId = userId,
    agentId = agentId,
    agentType = agentType,
    avatarUrl = avatarUrl,
    origAvatarUrl = origAvatarUrl,
    color = color,
    introPrompt = introPrompt,
    questionPrompt = questionPrompt,
    answerPrompt = answerPrompt,
    demandPrompt = demandPrompt,
    defaultBackgroundUrl = defaultBackgroundUrl,
  )
}

/**
 * AgentConfig (领域模型) → AgentConfigEntity
 */
fun AgentConfig.toEntity(
  curUserId: String? = null,
): AgentConfigEntity {
  // isCurrentUser follows the same userId-to-curUserId comparison as UserProfile.toEntity, so the
  // default null curUserId gives false for any non-null userId.
  return AgentConfigEntity(
    agentId = agentId,
    userId = userId,
    agentType = agentType,
    avatarUrl = avatarUrl,
    origAvatarUrl = origAvatarUrl,
    color = color,
    introPrompt = introPrompt,
    questionPrompt = questionPrompt,
    answerPrompt = answerPrompt,
    demandPrompt = demandPrompt,
    isCurrentUser = userId == curUserId,
    defaultBackgroundUrl = defaultBackgroundUrl
  )
}
