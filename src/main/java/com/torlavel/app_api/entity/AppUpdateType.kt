package com.torlavel.app_api.entity

/**
 * 应用更新类型枚举
 *
 * 定义应用版本更新的两种类型：强制更新和可选更新
 *
 * 使用示例：
 * ```kotlin
 * val updateType = AppUpdateType.fromValue(1)
 *
 * when (updateType) {
 *     AppUpdateType.Force -> showForceUpdateDialog()
 *     AppUpdateType.Optional -> showOptionalUpdateDialog()
 * }
 * ```
 *
 * @property value 更新类型值：1-强制更新，2-可选更新
 */
enum class AppUpdateType(val value: Int) {
    /**
     * 强制更新类型
     */
    Force(1),

    /**
     * 可选更新类型
     */
    Optional(2);

    companion object {
        /**
         * 根据值获取对应的更新类型
         *
         * @param value 更新类型值
         * @return 更新类型枚举，未找到时默认返回可选更新
         */
        fun fromValue(value: Int): AppUpdateType {
            // Any value other than 1 or 2 falls back to Optional, so unknown codes never force an
            // update.
            return values().find { it.value == value } ?: Optional
        }
    }
}
