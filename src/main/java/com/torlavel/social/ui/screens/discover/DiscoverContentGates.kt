package com.torlavel.social.ui.screens.discover

/**
 * The skeleton stands in for the pager only while the first load runs and no content is known yet.
 */
internal fun shouldShowDiscoverSkeleton(isLoading: Boolean, hasContentSource: Boolean): Boolean =
    isLoading && !hasContentSource

/**
 * The error view replaces the pager only when loading failed and there is no content to show.
 */
internal fun shouldShowDiscoverError(errorMessage: String?, hasContentSource: Boolean): Boolean =
    errorMessage != null && !hasContentSource
