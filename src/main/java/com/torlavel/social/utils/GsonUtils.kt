package com.torlavel.social.utils

import com.google.gson.Gson

/** One shared Gson for the app's small JSON conversions (image lists in routes, cached entities). */
object GsonUtils {
    private val gson = Gson()

    fun getGson(): Gson = gson

    /** Null when the value can't be written. */
    fun toJson(value: Any?): String? = runCatching { gson.toJson(value) }.getOrNull()

    /** Null when the text isn't JSON of that class. */
    fun <T> fromJson(clazz: Class<T>, json: String): T? = runCatching { gson.fromJson(json, clazz) }.getOrNull()
}
