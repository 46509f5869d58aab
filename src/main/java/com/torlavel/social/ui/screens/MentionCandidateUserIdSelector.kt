/*
 * Key selector that ignores the list index and returns the mention candidate's userId as the key.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.MomentMentionCandidate

internal object MentionCandidateUserIdSelector : Function2<Int, MomentMentionCandidate, Any?> {
    override fun invoke(
        index: Int,
        candidate: MomentMentionCandidate
    ): Any? = candidate.userId
}
