package com.torlavel.social.ui.screens.h5

import kotlinx.coroutines.flow.first

/**
 * Same source as the bridge share targets.
 */
internal suspend fun H5ContainerViewModel.loadTopSharePanelTargets() = conversationRepository.observeHomeItems().first()
