/*
 * Collects resolved-user results from a flow and navigates to that user's profile, using the
 * navigation helper's default delay.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.torlavel.social.ui.navigation.UserProfileRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.search.SearchResolvedUser
import com.torlavel.social.viewmodel.search.SearchTaraViewModel

import kotlinx.coroutines.flow.FlowCollector

class ResolvedUserCollector(
    private val model: SearchTaraViewModel,
    private val controller: NavController,
    private val query: State<String>,
) : FlowCollector<SearchResolvedUser> {
    override suspend fun emit(value: SearchResolvedUser) {
        // All three checks must pass. A result the view model no longer treats as current, a
        // result for different text than the live query, or a blank userId is dropped without
        // navigating.
        if (model.isCurrentResolution(value) &&
            value.resolvedQuery == query.value &&
            value.userId.isNotBlank()
        ) {
            controller.navigateWithDefaultDelay(
                UserProfileRoute(value.userId, true),
            )
        }
    }
}
