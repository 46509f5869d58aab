/*
 * Builds the ShareRequest that describes a WeChat share thumbnail from profile, agent, skill card
 * and demand data. buildWeChatShareThumbnailSpec first assembles one WeChatShareIdentitySpec, then
 * chooses by entry type: a Demand request via buildDraftThumbnailSpec when a usable demand exists,
 * a Profile request carrying at most two skills for type 5, or null otherwise. filterNonBlank
 * cleans the agent colour lists.
 */
package com.torlavel.social.share.wechat

import com.torlavel.social.utils.ColorHelper
import app.social.model.AgentConfig
import app.social.model.SkillCard
import app.social.model.UserDemand
import app.social.model.UserProfile

fun buildDraftThumbnailSpec(
    demand: UserDemand,
    identity: WeChatShareIdentitySpec,
    gender: Int,
): ShareRequest.Demand {
    val taskTitle = demand.demand.trim()
    // A blank description becomes null rather than an empty string.
    val taskDescription = demand.desc.trim().ifEmpty { null }
    return ShareRequest.Demand(
        identity = identity,
        gender = gender,
        taskTitle = taskTitle,
        taskDescription = taskDescription,
    )
}

fun buildWeChatShareThumbnailSpec(
    entryType: Int,
    sourceId: String,
    profile: UserProfile?,
    agent: AgentConfig?,
    skillCard: SkillCard?,
    userDemand: UserDemand?,
): ShareRequest? {
    // Without a profile or a non-blank avatar URL there is no thumbnail, so every non-null result
    // carries a user avatar.
    profile ?: return null
    val userAvatarUrl = profile.avatarUrl.trim().takeIf { it.isNotEmpty() } ?: return null
    val title = skillCard?.title?.trim().orEmpty()
    val nickname = profile.nickName.trim().ifEmpty { "用户" }

    val taraAvatarUrl = agent?.avatarUrl?.trim()?.takeIf { it.isNotEmpty() }
    val avatarColors = agent?.color?.avatarColor.orEmpty().filterNonBlank()
    val uiColors = agent?.color?.uiColor.orEmpty().filterNonBlank()
    val skillColor = ColorHelper.paletteToHex(agent?.color?.uiColor)

    val identity = WeChatShareIdentitySpec(
        userAvatarUrl = userAvatarUrl,
        nickname = nickname,
        title = title,
        taraAvatarUrl = taraAvatarUrl,
        taraAvatarColors = avatarColors,
        taraUiColors = uiColors,
        skillColor = skillColor,
    )

    return when (entryType) {
        5 -> {
            // For type 5, a non-blank demand takes priority over the profile card.
            if (userDemand != null && userDemand.demand.isNotBlank()) {
                buildDraftThumbnailSpec(userDemand, identity, profile.gender)
            } else {
                val titleOrDefault = title.ifEmpty { "个性签名" }
                val identityWithTitle = identity.copy(title = titleOrDefault)
                // Skills with blank names are dropped before take(2), so names [" ", "A", "B",
                // "C"] yield A and B.
                val defaultSignatures = skillCard?.skills.orEmpty()
                    .asSequence()
                    .mapNotNull { skill ->
                        val name = skill.skillName.trim().takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                        val description = skill.skillDesc?.trim()?.takeIf { it.isNotEmpty() }
                        val iconUrl = skill.skillIcon?.trim()?.takeIf { it.isNotEmpty() }
                        WeChatShareSkillSpec(name, description, iconUrl)
                    }
                    .take(2) // DefaultSignatures 上限是 2
                    .toList()
                ShareRequest.Profile(identityWithTitle, defaultSignatures)
            }
        }
        12 -> {
            // Type 12 needs the demand's snapshot to match sourceId after trimming both, so "s1 "
            // matches " s1".
            if (userDemand != null && userDemand.snapshotId.trim() == sourceId.trim() && userDemand.demand.isNotBlank()) {
                buildDraftThumbnailSpec(userDemand, identity, profile.gender)
            } else {
                null
            }
        }
        else -> null
    }
}

/**
 * Trims each entry and drops the empty ones: [" a ", " ", "b"] becomes ["a", "b"].
 */
fun List<String>.filterNonBlank(): List<String> = mapNotNull { it.trim().takeIf { s -> s.isNotEmpty() } }
