/*
 * Derives what a viewer may see of a profile: buildProfileState picks a banned placeholder, the
 * visible profile or a hidden one from risk disposition and conversation visibility, and
 * resolveAccessPresentation folds load, ban and black-type flags into one access state.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.model.BlackType
import com.torlavel.social.model.foundation.RiskDispositionType
import app.social.model.UserProfile
import app.profile.ConversationVisibility
import app.profile.ViewerContext

public fun buildProfileState(
    user: UserProfile?,
    viewerContext: ViewerContext
): UserProfileRiskPresentation {
    return user?.let { user ->
        val context = viewerContext
        // The ban shortcut applies only to guest viewers; other viewers of a banned user fall
        // through to the visibility check.
        if (
            user.riskInfo?.dispositionType == RiskDispositionType.Ban &&
            context is ViewerContext.GuestProfile
        ) {
            return UserProfileRiskPresentation(
                profile = user,
                isBanned = true,
                title = "已封禁用户",
                projectedNickname = user.nickName.ifBlank { "已封禁用户" }
            )
        }

        val canView = ConversationVisibility.canViewConversation(
            ownerUserId = user.userID,
            riskInfo = user.riskInfo,
            viewerContext = context
        )
        // When visibility is denied, profile and nickname are set to null individually instead of
        // returning the empty presentation.
        UserProfileRiskPresentation(
            profile = user.takeIf { canView },
            projectedNickname = user.nickName.takeIf { canView }
        )
    } ?: UserProfileRiskPresentation()
}

public fun resolveAccessPresentation(
    loaded: Boolean,
    banned: Boolean,
    blackType: Int?
): GuestProfileAccessPresentation {
    return when {
        // This check comes first, so a banned user still reads as Pending until loading finishes
        // and a black type arrives: loaded=true, banned=true, blackType=null gives Pending.
        !loaded || blackType == null -> GuestProfileAccessPresentation.Pending
        banned -> GuestProfileAccessPresentation.Banned
        blackType == BlackType.None.value -> GuestProfileAccessPresentation.Normal
        else -> GuestProfileAccessPresentation.Blocked
    }
}
