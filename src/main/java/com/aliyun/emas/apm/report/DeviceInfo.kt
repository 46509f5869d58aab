package com.aliyun.emas.apm.report

import org.json.JSONObject

/**
 * 设备信息数据类
 *
 * @property brand 设备品牌
 * @property model 设备型号
 * @property version Android 系统版本
 * @property language 系统语言
 * @property resolution 屏幕分辨率
 * @property arch 系统架构
 * @property cores 系统核数
 * @property ram 物理内存容量
 * @property diskSpace 磁盘容量
 * @property simulator 是否模拟器
 * @property state 状态
 * @property manufacturer 制造商
 * @property modelClass 模型类别
 * @property jailbroken 是否越狱
 */
data class DeviceInfo(
    val brand: String,
    val model: String,
    val version: String,
    val language: String,
    val resolution: String,
    val arch: Int,
    val cores: Int,
    val ram: Long,
    val diskSpace: Long,
    val simulator: Boolean,
    val state: Int,
    val manufacturer: String,
    val modelClass: String,
    val jailbroken: Boolean
) {
    /**
     * 将设备信息转换为 JSON 对象
     *
     * @return JSONObject 包含所有设备信息字段
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("brand", brand)
        put("model", model)
        // The os key is always written as Android and has no field, so fromJson ignores it.
        put("os", "Android")
        put("version", version)
        put("language", language)
        put("resolution", resolution)
        put("arch", arch)
        put("cores", cores)
        // ram and diskSpace are Long and are written as JSON numbers; fromJson reads them back
        // with getLong.
        put("ram", ram)
        put("diskSpace", diskSpace)
        // simulator and jailbroken are written as JSON booleans, and fromJson requires booleans
        // for them.
        put("simulator", simulator)
        put("state", state)
        put("manufacturer", manufacturer)
        put("modelClass", modelClass)
        put("jailbroken", jailbroken)
    }

    /**
     * A round trip through toJson and fromJson gives an equal DeviceInfo, because every field is
     * written and read under the same key.
     */
    companion object {
        /**
         * 从 JSON 对象解析设备信息
         *
         * @param json JSONObject 包含设备信息字段
         * @return DeviceInfo 实例
         */
        fun fromJson(json: JSONObject): DeviceInfo = DeviceInfo(
            brand = json.getString("brand"),
            model = json.getString("model"),
            version = json.getString("version"),
            language = json.getString("language"),
            resolution = json.getString("resolution"),
            arch = json.getInt("arch"),
            cores = json.getInt("cores"),
            ram = json.getLong("ram"),
            diskSpace = json.getLong("diskSpace"),
            simulator = json.getBoolean("simulator"),
            state = json.getInt("state"),
            manufacturer = json.getString("manufacturer"),
            modelClass = json.getString("modelClass"),
            jailbroken = json.getBoolean("jailbroken")
        )
    }
}
