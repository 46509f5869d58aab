/*
 * The toast appears only after clearing finishes; an exception skips it and reaches the caller.
 */
package com.syrara.tara.ui

import android.widget.Toast

/**
 * 清除应用框架配置缓存并显示提示
 */
suspend fun DebugActivity.showAppFrameworkCacheCleared() {
    // 实际清除应用框架配置缓存
    appFrameworkConfigManager.clearCache().await()
    Toast.makeText(this, "应用框架配置缓存已清除", Toast.LENGTH_SHORT).show()
}
