package com.torlavel.social.viewmodel.discover

import com.torlavel.social.ui.screens.discover.DiscoverGuideStep

/**
 * Discover 页事件。
 *
 * - [OnGuideDismissed]：引导页关闭
 * - [OnGuideStepFinished]：引导步完成
 */
sealed interface DiscoverEvent {
    /**
     * Carries no data, so a single object instance serves every dismissal.
     */
    object OnGuideDismissed : DiscoverEvent
    /** The screen has scrolled to the pending page; the request is cleared. */
    object PendingScrollConsumed : DiscoverEvent
    /** 引导步完成，携带已完成的步骤。 */
    data class OnGuideStepFinished(
        val finishedStep: DiscoverGuideStep
    ) : DiscoverEvent
}
