package com.torlavel.social.ui.screens.h5

/**
 * Always true; the panel never waits on any readiness condition.
 */
internal suspend fun topSharePanelReady(): Boolean = true
