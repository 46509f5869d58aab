package com.torlavel.social.ui.screens.h5

import kotlinx.coroutines.flow.first

/**
 * Uses the same home-item source as the top share panel targets.
 */
internal suspend fun H5ContainerViewModel.loadBridgeShareTargets() = conversationRepository.observeHomeItems().first()
