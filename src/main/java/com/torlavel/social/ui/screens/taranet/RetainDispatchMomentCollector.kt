/*
 * Hands each dispatch moment ID it collects, null included, to the main view model's
 * retainTaraNetDispatchMoment; its element type matches ExpandedDispatchFlow's output.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.SocialMainViewModel
import kotlinx.coroutines.flow.FlowCollector

/** 将展开的派发 Moment ID 交给 SocialMainViewModel 保留 */
internal class RetainDispatchMomentCollector(
    private val mainViewModel: SocialMainViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        mainViewModel.retainTaraNetDispatchMoment(value)
    }
}
