/*
 * Maps a mention candidate to its user id string.
 */
package com.torlavel.social.viewmodel.status

private object MentionCandidateUserId : (MomentMentionCandidate) -> String {
    override fun invoke(it: MomentMentionCandidate): String = it.userId
}
