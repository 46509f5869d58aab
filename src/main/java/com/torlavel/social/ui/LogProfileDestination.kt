/*
 * Writes one info-level log line under the ProfileLoad tag, recording the profile destination mode
 * and whether the target and current values are present.
 */
package com.torlavel.social.ui

import com.torlavel.social.ui.screens.profile.ProfileDestinationMode
import logging.AppLogger
import android.util.Log

suspend fun logProfileDestination(
    mode: ProfileDestinationMode,
    targetPresent: Boolean,
    currentPresent: Boolean
) {
    AppLogger.log(
        "ProfileLoad",
        "profile_destination mode=$mode targetPresent=$targetPresent currentPresent=$currentPresent",
        priority = Log.INFO
    )
}
