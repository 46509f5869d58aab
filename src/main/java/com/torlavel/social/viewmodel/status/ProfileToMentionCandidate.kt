package com.torlavel.social.viewmodel.status

import app.social.model.UserProfile

private object ProfileToMentionCandidate : (UserProfile) -> MomentMentionCandidate? {
    // Profiles without a user id or nickname yield no candidate.
    override fun invoke(profile: UserProfile): MomentMentionCandidate? {
        // Blank ids are rejected as well as empty ones, since takeIf checks isNotBlank.
        val uid = profile.userID.takeIf { it.isNotBlank() } ?: return null
        val nick = profile.nickName.takeIf { it.isNotBlank() } ?: return null
        // The avatar URL is passed through unchecked and may be blank.
        return MomentMentionCandidate(uid, nick, profile.avatarUrl)
    }
}
