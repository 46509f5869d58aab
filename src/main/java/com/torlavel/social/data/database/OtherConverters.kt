/*
 * Room converter that stores a ContactInfo list as JSON text through convertGson, mapping null to
 * null in both directions.
 */
package com.torlavel.social.data.database

import androidx.room.TypeConverter
import app.social.model.ContactInfo
import com.google.gson.reflect.TypeToken

class OtherConverters {
    // List<ContactInfo> 转换器
    @TypeConverter
    fun fromContactList(list: List<ContactInfo>?): String? {
        return list?.let { convertGson.toJson(it) }
    }

    @TypeConverter
    fun toContactList(jsonString: String?): List<ContactInfo>? {
        if (jsonString == null) return null
        // Without this TypeToken, Gson would fill the list with generic maps instead of
        // ContactInfo objects.
        val listType = object : TypeToken<List<ContactInfo>>() {}.type
        return convertGson.fromJson(jsonString, listType)
    }

}
