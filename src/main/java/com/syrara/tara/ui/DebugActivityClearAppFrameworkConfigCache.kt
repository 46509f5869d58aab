/*
 * Clears the config cache, suspends until that finishes, then shows a confirmation toast.
 */
package com.syrara.tara.ui

import android.widget.Toast

suspend fun clearAppFrameworkConfigCache(activity: DebugActivity) {
    val cleanup = activity.appFrameworkConfigManager.clearCache()
    // If await throws, no toast appears.
    cleanup.await()
    Toast.makeText(activity, "配置缓存已清除", Toast.LENGTH_SHORT).show()
}
