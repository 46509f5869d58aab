/*
 * Gives folded and unfolded threads separate lazy-list content types, so item slots are reused
 * only within each kind.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread

private object ThreadContentTypeSelector : (TaraNetMomentThread) -> String {
    override fun invoke(thread: TaraNetMomentThread): String {
        return if (thread.isFolded) "moment_feed_folded_thread" else "moment_feed_thread"
    }
}
