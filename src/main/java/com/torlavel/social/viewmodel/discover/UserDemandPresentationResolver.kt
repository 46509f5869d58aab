package com.torlavel.social.viewmodel.discover

import app.profile.ViewerContext
import app.social.model.UserDemand
import com.torlavel.social.model.presentation.UserDemandLoadState
import lorvanor.ProfilePresentation
import lorvanor.resolveState

/**
 * Combines the demand, its load state and the feed's source/seed pair into the target profile's presentation.
 *
 * A cache-fallback feed counts as loaded; a fresh in-memory feed with a seed shows that seed as loaded.
 */
internal fun userDemandResolver(
  userId: String,
): suspend (UserDemand?, UserDemandLoadState, Pair<DiscoverContentSource?, UserDemand?>) -> ProfilePresentation {
  return { demand, loadState, (source, seed) ->
    var presentedDemand = demand
    var resolvedLoadState = loadState
    // A cache-fallback feed counts as loaded even when the demand load itself has not succeeded,
    // so the cached demand is shown as is.
    if (loadState == UserDemandLoadState.SUCCESS || source == DiscoverContentSource.CacheFallback) {
      resolvedLoadState = UserDemandLoadState.SUCCESS
    } else if (source == DiscoverContentSource.FreshMemoryOnly && seed != null) {
      presentedDemand = seed
      resolvedLoadState = UserDemandLoadState.SUCCESS
    }
    // Resolution always uses the anonymous viewer context.
    resolveState(userId, presentedDemand, resolvedLoadState, ViewerContext.AnonymousViewer)
  }
}
