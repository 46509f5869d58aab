/*
 * Gson adapter that writes an enum constant as the number valueOf gives it and reads numbers,
 * numeric strings or names back. Null or unmatched input resolves to fallback instead of throwing.
 */
package com.torlavel.social.model.conversation

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class IntValueEnumAdapter<T : Enum<T>>(
    private val values: Array<T>,
    private val valueOf: (T) -> Int,
    private val fallback: T,
) : JsonSerializer<T>, JsonDeserializer<T> {
    override fun serialize(
        src: T?,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        val value = src ?: fallback
        return JsonPrimitive(valueOf(value))
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): T {
        // JSON null, objects and arrays go straight to the fallback at the end.
        val primitive = json?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asJsonPrimitive
        if (primitive != null) {
            val intValue = when {
                primitive.isNumber -> primitive.asInt
                // A numeric string such as "3" resolves the same as the number 3.
                primitive.isString -> primitive.asString.toIntOrNull()
                else -> null
            }
            if (intValue != null) {
                // A number matching no constant returns fallback without trying a name match.
                return values.firstOrNull { valueOf(it) == intValue } ?: fallback
            }
            // Non-numeric strings and booleans are matched by exact, case-sensitive constant name.
            val name = primitive.asString
            return values.firstOrNull { it.name == name } ?: fallback
        }
        return fallback
    }
}
