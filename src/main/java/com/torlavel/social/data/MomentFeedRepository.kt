package com.torlavel.social.data

/**
 * Log tag shared by the repository's log calls.
 */
private const val MOMENT_FEED_TAG = "MomentFeedRepository"
