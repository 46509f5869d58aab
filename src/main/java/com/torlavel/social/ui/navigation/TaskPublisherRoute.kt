/*
 * Serializable navigation route that carries two integer codes, one for the task type and one for
 * the publishing platform.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class TaskPublisherRoute(
    val taraTaskType: Int,
    val taskPublishPlatform: Int
)
