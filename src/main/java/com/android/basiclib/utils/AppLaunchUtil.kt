/*
 * Classifies how the app was started from its launch Intent. It first checks for an explicit
 * AppLaunchSource extra, then the Intent's action, categories and data scheme. A null Intent, or
 * one that matches no rule, yields OTHER.
 */
package com.android.basiclib.utils

import android.content.Intent
import android.os.Build
import logging.AppLogger

/**
 * App 启动工具类
 */
object AppLaunchUtil {

    const val KEY_LAUNCH_SOURCE = "key_launch_source"

    /**
     * 解析 App 启动来源
     * @param intent 启动 Intent
     * @return 启动来源
     */
    @JvmStatic
    fun parseLaunchSource(intent: Intent?): AppLaunchSource {

        // 第一优先级：显式传递的启动来源
        intent?.let { i ->
            val launchSource = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the extra is read through IntentShaderUtils, and older
                // versions use the deprecated untyped getter. Either way, a value of another type
                // becomes null.
                IntentShaderUtils.getLaunchSource(i) as? AppLaunchSource
            } else {
                @Suppress("DEPRECATION")
                i.getSerializableExtra(KEY_LAUNCH_SOURCE) as? AppLaunchSource
            }

            launchSource?.let {
                AppLogger.d("AppLaunchUtil","parseAppLaunchSource: launchSource= $it")

                return it
            }
        }

        // 第二优先级：根据 Intent 信息判断
        intent?.let { i ->
            if (Intent.ACTION_MAIN == i.action && i.categories?.contains(Intent.CATEGORY_LAUNCHER) == true) {
                return AppLaunchSource.LAUNCHER
            }
            if (Intent.ACTION_VIEW == i.action) {
                return AppLaunchSource.VIEW
            }
            if (i.action == Intent.ACTION_SEND || i.action == Intent.ACTION_SEND_MULTIPLE) {
                return AppLaunchSource.SHARE
            }
            // equals with a null scheme returns false, so an Intent without data skips this rule.
            if ("tara".equals(i.data?.scheme, ignoreCase = true)) {
                return AppLaunchSource.NOTIFICATION
            }
        }

        return AppLaunchSource.OTHER
    }
}
