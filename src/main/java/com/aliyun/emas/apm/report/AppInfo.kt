package com.aliyun.emas.apm.report

import org.json.JSONObject

/**
 * 应用信息
 *
 * @property name 应用名称
 * @property version 应用版本号
 * @property build 构建版本号
 * @property channel 渠道号（可为空）
 */
data class AppInfo(
    val name: String,
    val version: String,
    val build: Int,
    val channel: String?
) {
    /**
     * 将应用信息转换为 JSON 对象
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("version", version)
            put("build", build)
            // A null channel omits the key entirely instead of writing a JSON null.
            channel?.let { put("channel", it) }
        }
    }

    /**
     * Parsing is the inverse of toJson except for channel, as shown below.
     */
    companion object {
        /**
         * 从 JSON 对象解析应用信息
         *
         * @param json JSON 对象
         * @return AppInfo 实例
         */
        fun fromJson(json: JSONObject): AppInfo {
            // name, version and build are required and throw JSONException when absent.
            return AppInfo(
                name = json.getString("name"),
                version = json.getString("version"),
                build = json.getInt("build"),
                channel = json.optString("channel")
            )
        }
    }
}
