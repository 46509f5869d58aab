/*
 * Replays HelpingAggregateAvatarStack for the captured URLs on a given Composer, ignoring p2 and
 * passing changed, lowest bit set, through updateChangedFlags.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

private class HelpingAvatarStackRecomposeOne(
    private val avatarUrls: List<String>,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        HelpingAggregateAvatarStack(
            avatarUrls = avatarUrls,
            p1 = p1,
            p2 = updateChangedFlags(changed or 1)
        )
    }
}
