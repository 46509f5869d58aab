package com.torlavel.app_api.entity

import com.google.gson.annotations.SerializedName

/**
 * 应用更新信息数据模型
 *
 * 用于封装应用更新检查返回的数据，包含更新类型、标题、日志、下载地址等
 *
 * 使用示例：
 * ```kotlin
 * val updateInfo = AppUpdateInfo(
 *     updateType = 1,
 *     title = "新版本更新",
 *     content = "修复若干bug",
 *     secondaryContent = "优化性能",
 *     downloadUrl = "https://example.com/download.apk",
 *     appVersion = "1.0.0"
 * )
 * ```
 *
 * @property updateType 版本更新类型 1-强制更新，2-可选
 * @property title 版本更新标题
 * @property content 版本更新日志1，更新的具体内容
 * @property secondaryContent 版本更新日志2，更新的具体内容
 * @property downloadUrl 下载地址
 * @property appVersion 更新的版本号
 *
 * @see AppUpdateType 更新类型枚举
 */
data class AppUpdateInfo(
    // 版本更新类型 1-强制更新，2-可选
    @SerializedName("update_type")
    val updateType: Int,

    // 版本更新标题
    @SerializedName("title")
    val title: String,

    // 版本更新日志1，更新的具体内容
    @SerializedName("content")
    val content: String?,

    // 版本更新日志2，更新的具体内容
    @SerializedName("secondary_content")
    val secondaryContent: String?,

    // 下载地址
    @SerializedName("download_url")
    val downloadUrl: String,

    // 更新的版本号
    @SerializedName("app_version")
    val appVersion: String
)
