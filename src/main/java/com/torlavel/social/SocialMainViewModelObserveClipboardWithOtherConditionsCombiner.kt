/*
 * Packs the launch source, the update-checked flag and the possibly null config into one Triple,
 * in the order the clipboard conditions filter reads them.
 */
package com.torlavel.social

import com.android.basiclib.utils.AppLaunchSource
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp

fun combineClipboardWithOtherConditions(
    launchSource: AppLaunchSource,
    updateChecked: Boolean,
    config: GetAppFrameworkConfigResp?,
): Triple<AppLaunchSource, Boolean, GetAppFrameworkConfigResp?> {
    return Triple(launchSource, updateChecked, config)
}
