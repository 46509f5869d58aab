/*
 * Provides one shared Gson instance and lenient JsonElement readers that return null, instead of
 * throwing, when the value is not the expected kind.
 */
package com.torlavel.social.model.conversation

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

@JvmField
val gson: Gson = GsonBuilder().create()

internal fun JsonElement.asJsonObjectOrNull(): JsonObject? {
    if (!isJsonObject) return null
    return asJsonObject
}

internal fun JsonElement.asIntOrNull(): Int? {
    if (!isJsonPrimitive) return null
    // A numeric string such as "42" still yields 42, while "abc" or true throws and becomes null.
    return try {
        asInt
    } catch (e: NumberFormatException) {
        null
    } catch (e: JsonParseException) {
        null
    } catch (e: UnsupportedOperationException) {
        null
    }
}

internal fun JsonElement.asStringOrNull(): String? {
    if (!isJsonPrimitive) return null
    val primitive = asJsonPrimitive
    // Only string primitives count, so the number 5 gives null rather than "5".
    return if (primitive.isString) {
        primitive.asString
    } else {
        null
    }
}
