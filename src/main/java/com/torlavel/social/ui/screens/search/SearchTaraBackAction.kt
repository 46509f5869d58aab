/*
 * Possible outcomes of a back press on the search page.
 */
package com.torlavel.social.ui.screens.search

internal enum class SearchTaraBackAction {
    Ignore,
    Consume,
    HideIme,
    LeavePage,
}
