/*
 * Forwards child-page show and hide reports to StatisticManager, always under the ExploreUser
 * statistic scene; hide passes no user id.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.StatisticScene

object ExplorePageStatisticsReporter : ExplorePageReporter {
    override fun onChildPageShow(userId: String) {
        StatisticManager.onChildPageShow(StatisticScene.ExploreUser.value, userId)
    }
    override fun onChildPageHide() {
        StatisticManager.onChildPageHide(StatisticScene.ExploreUser.value)
    }
}
