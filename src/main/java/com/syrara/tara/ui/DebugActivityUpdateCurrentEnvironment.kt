/*
 * Looks up the stored API base URL, matches it to an environment name by its position in
 * apiBaseUrls, and shows both on the debug screen.
 */
package com.syrara.tara.ui

import com.android.basiclib.utils.getAppDataStore
import com.android.basiclib.utils.getValueFlow
import kotlinx.coroutines.flow.first

suspend fun updateCurrentEnvironment(activity: DebugActivity) {
    // Any failure is swallowed, leaving both labels as they were.
    runCatching {
        // Falls back to the QA address when no environment has been stored yet
        val saved = activity.getAppDataStore()
            .getValueFlow("current_environment", "https://qa-api.example/")
            .first()

        val resolvedIndex = activity.apiBaseUrls.indexOf(saved)
        // A URL not found in apiBaseUrls gives -1, so the unknown label is shown.
        val currentName = (if (resolvedIndex >= 0) activity.environmentNames[resolvedIndex] else "未知环境")

        activity.mBinding.tvCurrentEnvironment.text = "当前环境：$currentName"
        activity.mBinding.tvCurrentUrl.text = "API地址：$saved"
    }
}
