/*
 * Function object that passes each V330StatisticEvent unchanged to the injected StatisticManager's
 * reportV330Statistic method, holding no state besides that manager.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.manager.V330StatisticEvent

internal class BlockedMessageStatisticReporter(
    private val manager: StatisticManager
) : (V330StatisticEvent) -> Unit {
    override fun invoke(event: V330StatisticEvent): Unit {
        manager.reportV330Statistic(event)
    }
}
