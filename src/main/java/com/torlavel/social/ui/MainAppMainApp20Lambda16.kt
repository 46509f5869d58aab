/*
 * Renders the image detail destination from its route arguments. It decodes the route's image and
 * placeholder lists from JSON and, when a Discover entry is on the back stack, gets the
 * DiscoverViewModel held by that entry. It then ties a dispose effect and a close-event collector
 * to the route's auto-connect fields before drawing the detail content. Both effects restart
 * whenever the target user, run id or open step changes, so a new auto-connect request replaces
 * the previous one.
 */
package com.torlavel.social.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.google.gson.reflect.TypeToken
import com.torlavel.social.performance.PerformancePageViewModelFactory
import com.torlavel.social.ui.navigation.DiscoverRoute
import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.utils.GsonUtils
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class MainAppMainApp20Lambda16(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val route = entry.toRoute<ImageDetailRoute>()
        val imageListJson = route.imageListJson
        // A null or empty string skips parsing, and malformed JSON is logged and also yields null.
        // For example, the JSON array ["a.jpg"] gives one image, while a truncated "[a" gives none
        // instead of crashing.
        val parsedImages: List<String>? = if (!imageListJson.isNullOrEmpty()) {
            try {
                // The List<String> type is built at runtime because generic arguments are erased,
                // and Gson needs it to produce a typed list of strings.
                val type = TypeToken.getParameterized(List::class.java, String::class.java).type
                GsonUtils.getGson().fromJson<List<String>>(imageListJson, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        // Absence and parse failure both become an empty list, so the detail content always
        // receives a non-null list.
        val postImages: List<String> = parsedImages ?: emptyList()
        val placeholderListJson = route.placeholderListJson
        // The placeholders follow the same rules as the images but are parsed on their own, so one
        // list can fail while the other succeeds.
        val parsedPlaceholders: List<String>? = if (!placeholderListJson.isNullOrEmpty()) {
            try {
                val type = TypeToken.getParameterized(List::class.java, String::class.java).type
                GsonUtils.getGson().fromJson<List<String>>(placeholderListJson, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        val placeholders: List<String> = parsedPlaceholders ?: emptyList()
        // The Discover entry may be missing from the back stack; then no view model is provided.
        val mainEntry = remember(entry) {
            try {
                // getBackStackEntry throws when no matching entry exists, and the catch turns that
                // into null. Remembering the result per entry avoids repeating the lookup on every
                // recomposition.
                navController.getBackStackEntry<DiscoverRoute>()
            } catch (e: Exception) {
                null
            }
        }
        val discoverViewModel = mainEntry?.let { parentEntry ->
            val context = LocalContext.current
            // The factory is rebuilt only when the parent entry or context changes. It wraps
            // Hilt's factory for the parent entry together with that entry's id.
            val factory = remember(parentEntry, context) {
                PerformancePageViewModelFactory(parentEntry.id, HiltViewModelFactory(context, parentEntry))
            }
            // The Discover entry is used as the store owner, so this screen gets the
            // DiscoverViewModel stored there rather than one bound to its own entry.
            viewModel<DiscoverViewModel>(viewModelStoreOwner = parentEntry, factory = factory)
        }
        // The view model is also a key, so the effect is disposed and run again if the Discover
        // entry appears or disappears.
        DisposableEffect(
            route.autoConnectTargetUserId,
            route.autoConnectRunId,
            route.autoConnectOpenStepSeq,
            discoverViewModel,
            effect = ImageDetailDisposeEffectFactory(route, discoverViewModel)
        )
        // Changing any key cancels the running collection and starts a new one for the updated
        // route.
        LaunchedEffect(
            route.autoConnectTargetUserId,
            route.autoConnectRunId,
            route.autoConnectOpenStepSeq,
            navController,
            block = { ImageDetailCloseEventsEffect(route, navController).collectCloseEvents() }
        )
        ConversationImageDetailDestination(navController, entry, postImages, placeholders, route.initialPage)
    }
}
