// Part of the stand-in for the app's server (TaraStubServer), for the start and the tests: JSON
// helpers on Gson trees and the reply envelope {code, msg, data} of BaseResponse and BaseBean.
package com.syrara.tara.stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/** A failed call: answered with HTTP 200 and this code and msg in the envelope (401: HTTP 401). */
class StubError(val code: Int, message: String) : Exception(message)

internal fun j(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), j(v)) } }
    is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(j(it)) } }
    else -> JsonPrimitive(value.toString())
}

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().also { o -> pairs.forEach { (k, v) -> if (v != null) o.add(k, j(v)) } }

internal fun parseObject(text: String): JsonObject =
    if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }

private fun JsonObject.p(key: String): JsonPrimitive? = get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

internal fun JsonObject.s(key: String): String? = p(key)?.asString
internal fun JsonObject.i(key: String): Int? = p(key)?.let { runCatching { it.asInt }.getOrNull() }
internal fun JsonObject.l(key: String): Long? = p(key)?.let { runCatching { it.asLong }.getOrNull() }
internal fun JsonObject.b(key: String): Boolean? = p(key)?.let { if (it.isBoolean) it.asBoolean else it.asString == "true" }
internal fun JsonObject.o(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject
internal fun JsonObject.a(key: String): List<JsonElement> = get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList().orEmpty()
internal fun JsonObject.strings(key: String): List<String> = a(key).filter { it.isJsonPrimitive }.map { it.asString }

/** Copies the non-null members of [from] named in [keys] (all when empty) into this object. */
internal fun JsonObject.merge(from: JsonObject, vararg keys: String): JsonObject = apply {
    from.entrySet().filter { (k, v) -> !v.isJsonNull && (keys.isEmpty() || k in keys) }.forEach { (k, v) -> add(k, v.deepCopy()) }
}

internal fun envelope(code: Int, msg: String, data: Any?): JsonObject =
    JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", j(data))
    }
