package com.google.android.gms.common.internal

import app.chat.model.TaraNetAnswer
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.ui.navigation.ConversationDetailRoute

/** Helpers the app calls by this name: the profile step after a fetch, and the forward route. */
object SocialHelpers {
    /** The fetched profile as the callers keep it; a profile needs no change after parsing. */
    @JvmStatic
    fun fetchedProfile(resp: UserProfileResp): UserProfileResp = resp

    /** The route into the session a TaraNet answer was forwarded to, titled with its author. */
    @JvmStatic
    fun forwardedAnswerRoute(sessionId: String, answer: TaraNetAnswer): ConversationDetailRoute =
        ConversationDetailRoute(
            sessionId = sessionId,
            targetUserId = answer.userProfile.userID,
            fallbackTitle = answer.userProfile.nickName,
        )
}
