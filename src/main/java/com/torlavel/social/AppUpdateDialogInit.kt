/*
 * Decides whether to show the app update dialog. It reads the last noticed version from DataStore
 * and compares both the installed version and that noticed version with the target. It then sets
 * the dialog flag and the update info in the shared UI state. The finally block marks the check
 * finished on every path.
 */
package com.torlavel.social

import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.DeviceInfoUtils
import com.android.basiclib.utils.appDataStore
import com.android.basiclib.utils.mapDistinct
import com.torlavel.app_api.entity.AppUpdateInfo
import com.torlavel.app_api.entity.AppUpdateType
import com.torlavel.social.utils.compareVersions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import logging.AppLogger

internal suspend fun SocialMainViewModel.runAppUpdateDialogInit(appUpdateInfo: AppUpdateInfo?) {
    try {
        val info = appUpdateInfo
        // Null info or an empty target version leaves nothing to compare, so it returns here while
        // finally still runs.
        if (info == null || info.appVersion.isEmpty()) return

        val latestVersion = info.appVersion
        val context = AppContextHolder.getContext()
        val noticeKey = stringPreferencesKey("last_notice_update_version")
        // first() suspends until DataStore yields one value, then stops collecting.
        val cachedNotice = context.appDataStore.mapDistinct(noticeKey, defaultValue = "").first()
        lastNoticeVersion = cachedNotice

        val currentVersion = DeviceInfoUtils.getInstance().getAppVersion()
        AppLogger.log(
            "SocialMainViewModel",
            "initAppUpdateDialog check: cur=$currentVersion, lastNotice=$lastNoticeVersion, target=$latestVersion"
        )

        if (currentVersion.compareVersions(latestVersion) < 0) {
            // A version the user was already told about suppresses the dialog unless the update
            // type is Force.
            val shouldNotice = lastNoticeVersion.compareVersions(latestVersion) < 0
            val forceUpdateNeeded = info.updateType == AppUpdateType.Force.value
            if (shouldNotice || forceUpdateNeeded) {
                _uiState.update {
                    it.copy(
                        isShowAppUpdateDialog = true,
                        appUpdateInfo = info
                    )
                }
                // Later checks in this view model compare against this value rather than the
                // cached one.
                lastNoticeVersion = latestVersion
            }
        }
    } finally {
        AppLogger.log("SocialMainViewModel", "initAppUpdateDialog finally")
        // This is set after an early return or an exception too, so anything waiting on this flag
        // is released after a skipped or failed check.
        _appUpdateCheckFinished.value = true
    }
}
