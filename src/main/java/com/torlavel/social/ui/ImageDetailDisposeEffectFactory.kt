/*
 * Supplies the DisposableEffect body for an image detail screen as a function object that returns
 * an ImageDetailDisposeResult.
 */
package com.torlavel.social.ui

import androidx.compose.runtime.DisposableEffectScope

import com.torlavel.social.ui.navigation.ImageDetailRoute
import com.torlavel.social.viewmodel.discover.DiscoverViewModel

internal class ImageDetailDisposeEffectFactory(
    private val route: ImageDetailRoute,
    private val discoverViewModel: DiscoverViewModel?
) : (DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult {
    /**
     * The scope is not read; each call builds a new result from the constructor's route and view
     * model.
     */
    override fun invoke(scope: DisposableEffectScope): androidx.compose.runtime.DisposableEffectResult {
        return ImageDetailDisposeResult(
            route = route,
            discoverViewModel = discoverViewModel
        )
    }
}
