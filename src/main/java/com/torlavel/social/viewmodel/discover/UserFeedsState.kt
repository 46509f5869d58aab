/*
 * Immutable UI state for a user's feed list, covering loading, errors, guide progress,
 * auto-connect prompts and removal. Defaults describe an idle, empty list with the guide at
 * FINISHED.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.ui.screens.discover.DiscoverGuideStep

/**
 * Every field is a val, so any change produces a new instance through copy.
 */
data class UserFeedsState(
    val ownerUserId: String? = null,
    val isLoading: Boolean = false,
    val userFeeds: List<UserFeedUiModel> = emptyList(),
    val errorMessage: String? = null,
    val guideStep: DiscoverGuideStep = DiscoverGuideStep.FINISHED,
    val showAutoConnectGuideConfirm: Boolean = false,
    val showAutoConnectGuidePrompt: Boolean = false,
    val hasPendingAutoConnectStartRequest: Boolean = false,
    val hasUsedRequestUpdate: Boolean = false,
    val isRemoving: Boolean = false,
    val contentSource: DiscoverContentSource? = null,
)
