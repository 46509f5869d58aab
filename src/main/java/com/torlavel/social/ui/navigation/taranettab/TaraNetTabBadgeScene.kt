/*
 * Feeds that can each turn the TaraNet tab badge on, keyed separately in the store.
 */
package com.torlavel.social.ui.navigation.taranettab

enum class TaraNetTabBadgeScene {
    DEMAND_FEED,
    MOMENT_FEED
}
