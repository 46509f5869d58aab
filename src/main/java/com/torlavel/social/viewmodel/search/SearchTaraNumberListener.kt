/*
 * Callback contract that receives a searched number string; SearchStatisticsTracker implements it.
 */
package com.torlavel.social.viewmodel.search

interface SearchTaraNumberListener {
    fun onSearchTaraNumber(taraNumber: String)
}
