/*
 * Forwards each searched number to StatisticManager through the SearchTaraNumberListener callback.
 */
package com.torlavel.social.viewmodel.search

import com.torlavel.social.manager.StatisticManager

class SearchStatisticsTracker : SearchTaraNumberListener {

    override fun onSearchTaraNumber(taraNumber: String) {
        StatisticManager.onSearchTaraNum(taraNumber)
    }
}
