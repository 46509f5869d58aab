package com.torlavel.social.data.database

import androidx.room.TypeConverter
import app.social.model.Image as ImageInfo
import app.social.model.InteractionStatus
import app.social.model.MomentState
import com.google.gson.reflect.TypeToken

/**
 * MomentConverters - 朋友圈动态相关类型转换器
 */
class MomentConverters {
    // State 转换器
    @TypeConverter
    fun fromMomentState(state: MomentState?): String? = convertGson.toJson(state)

    /**
     * These converters also take null, as the nullable columns of the notification rows (a target
     * without a moment) hand it to them: Gson writes null as "null" and reads a null string as null.
     */
    @TypeConverter
    fun toMomentState(json: String?): MomentState? = convertGson.fromJson(json, MomentState::class.java)


    // 互动状态字典转换器
    @TypeConverter
    fun fromInteractionStatusMap(interactions: Map<Int, InteractionStatus>?): String? = convertGson.toJson(interactions)

    @TypeConverter
    fun toInteractionStatusMap(json: String?): Map<Int, InteractionStatus>? {
        // Map keys are Int; the TypeToken lets Gson turn the JSON string keys back into Int.
        val type = object : TypeToken<Map<Int, InteractionStatus>>() {}.type
        return convertGson.fromJson(json, type)
    }

    // 图片列表转换器
    @TypeConverter
    fun fromImagesList(images: List<ImageInfo>?): String? = convertGson.toJson(images)

    @TypeConverter
    fun toImagesList(json: String?): List<ImageInfo>? {
        val type = object : TypeToken<List<ImageInfo>>() {}.type
        return convertGson.fromJson(json, type)
    }
}
