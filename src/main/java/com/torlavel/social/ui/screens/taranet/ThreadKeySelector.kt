/*
 * Builds an item key by prefixing the thread id, so each distinct thread id yields a distinct key.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread

private object ThreadKeySelector : (TaraNetMomentThread) -> Any {
    override fun invoke(thread: TaraNetMomentThread): Any {
        return "moment_${thread.id}"
    }
}
