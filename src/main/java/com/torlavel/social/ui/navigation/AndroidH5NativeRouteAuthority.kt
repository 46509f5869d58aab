/*
 * Decides whether a web-page request may open a native screen, returning a route or null. Guest
 * routes fetch the target's profile through resolveGuestTarget and need the returned user id to
 * equal the requested one; that fetch refuses the signed-in user's own id. Only the signed-in user
 * reaches their own conversation, while a mutual conversation also needs the repository's
 * admission check.
 */
package com.torlavel.social.ui.navigation

import com.android.basiclib.auth.UserManager
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.model.conversation.AgentType

internal class AndroidH5NativeRouteAuthority(
    private val socialRepository: SocialRepository,
    private val conversationRepository: ConversationRepository,
) {
    /**
     * Uses the one id both as the user whose profile is checked and as the skill to auto-pick.
     */
    suspend fun resolveGuestUserSkillList(skillId: String): TaraSkillRoute? {
        val profile = resolveGuestTarget(skillId) ?: return null
        if (!profile.matchesTargetUser(skillId)) return null
        // The loaded card is only tested for presence; a failed load or a missing card yields
        // null.
        socialRepository.getSkillCard(skillId).getOrNull()?.skillCard ?: return null
        return TaraSkillRoute(userId = skillId, autoConnectPickSkillId = skillId)
    }

    suspend fun resolveGuestTarget(userId: String): UserProfileResp? {
        val currentUserId = UserManager.getUserId()?.trim()
        // Only the stored id is trimmed, so " u1" does not match a current id of "u1" and is
        // fetched as a guest.
        if (userId == currentUserId) return null
        // A failed refresh becomes null instead of propagating.
        return socialRepository.refreshUserInfo(userId)
            .fold(
                onSuccess = { it },
                onFailure = { null },
            )
    }

    suspend fun resolveGuestUserProfile(userId: String): UserProfileRoute? {
        val currentUserId = UserManager.getUserId()?.trim()
        // Unlike the guest checks, the signed-in user's own id gets a profile route with no fetch.
        if (userId == currentUserId) {
            return UserProfileRoute(userId = userId)
        }
        val profile = resolveGuestTarget(userId) ?: return null
        if (!profile.matchesTargetUser(userId)) return null
        return UserProfileRoute(userId = userId)
    }

    suspend fun resolveGuestProfileRoute(userId: String): UserProfileRoute? = resolveGuestUserProfile(userId)

    /** The guest's skill list: the same profile check as the profile route, then the skill page. */
    suspend fun resolveGuestSkillRoute(userId: String): TaraSkillRoute? {
        val profile = resolveGuestTarget(userId) ?: return null
        if (!profile.matchesTargetUser(userId)) return null
        return TaraSkillRoute(userId)
    }

    suspend fun resolveMyTaraConversation(userId: String): ConversationDetailRoute? {
        val currentUserId = UserManager.getUserId()?.trim()
        // A missing signed-in id also refuses, since the non-null requested id never equals null.
        if (userId != currentUserId) return null
        return openMyTaraConversation(
            conversationRepository = conversationRepository,
            requestedUserId = userId,
            currentUserId = userId,
            tabType = AgentType.Social.value,
        )
    }

    suspend fun resolveMutualTaraConversation(userId: String): ConversationDetailRoute? {
        val profile = resolveGuestTarget(userId) ?: return null
        if (!profile.matchesTargetUser(userId)) return null
        return if (socialRepository.evaluateH5PublishChatAdmission(userId)) {
            ConversationDetailRoute(sessionUserId = userId, isGroup = false)
        } else {
            null
        }
    }
}

/** True when the fetched profile is the one that was asked for. */
private fun UserProfileResp.matchesTargetUser(userId: String): Boolean = userProfile?.userID == userId
