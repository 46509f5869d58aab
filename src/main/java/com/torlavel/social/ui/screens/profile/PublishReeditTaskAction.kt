/*
 * Builds a callback that opens the task publisher for the re-edit task type and marks the profile
 * as the publish platform, using the delayed navigation helper.
 */
package com.torlavel.social.ui.screens.profile

import androidx.navigation.NavController
import com.torlavel.social.ui.navigation.TaskPublisherRoute
import com.torlavel.social.utils.navigateWithDefaultDelay
import com.torlavel.social.viewmodel.task.TaraTaskPublishPlatform
import com.torlavel.social.viewmodel.task.TaraTaskType

/**
 * The route takes the raw values of both enums, with the task type first and the platform second.
 */
internal fun PublishReeditTaskAction(navController: NavController): () -> Unit = {
    navController.navigateWithDefaultDelay(
        TaskPublisherRoute(
            TaraTaskType.REEDIT.value,
            TaraTaskPublishPlatform.MY_PROFILE.value
        )
    )
}
