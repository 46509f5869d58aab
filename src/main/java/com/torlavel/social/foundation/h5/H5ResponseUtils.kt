package com.torlavel.social.foundation.h5

import kotlinx.serialization.json.JsonPrimitive

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Helpers for the H5 bridge's JSON wire format: validating a page's request and building error replies. */
object H5BridgeValidator {
    val json = Json

    val requestKeys = setOf("requestId", "method", "params")
    /**
     * A request id must be 1 to 128 characters from letters, digits, dot, underscore and hyphen;
     * an empty id never matches.
     */
    val idPattern = Regex("[A-Za-z0-9._-]{1,128}")

    /**
     * Parses one raw bridge message: an H5ValidatedRequest, or an H5InvalidRequest that carries the
     * request id when one could be read (so the page can be answered).
     */
    fun validate(raw: String): Any {
        val element = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject
            ?: return H5InvalidRequest()
        val requestId = (element["requestId"] as? JsonPrimitive)?.takeIf { it.isString }?.content
            ?.takeIf { idPattern.matches(it) }
            ?: return H5InvalidRequest()
        if (!requestKeys.containsAll(element.keys)) return H5InvalidRequest(requestId = requestId)
        val methodName = (element["method"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val method = H5BridgeMethod.entries.firstOrNull { it.wireName == methodName }
            ?: return H5InvalidRequest(H5BridgeErrorCode.MethodUnsupported, requestId)
        val params = element["params"] ?: JsonObject(emptyMap())
        if (params !is JsonObject) return H5InvalidRequest(requestId = requestId)
        return H5ValidatedRequest(H5BridgeRequest(requestId, method, params))
    }

    fun buildErrorJson(
        code: H5BridgeErrorCode,
        requestId: String,
    ): String =
        buildJsonObject {
            // The error echoes the caller's requestId so the page can pair it with its pending
            // request.
            put("requestId", requestId)
            put(
                "error",
                buildJsonObject {
                    // Only the wire name is sent, never the enum's Kotlin name.
                    put("code", code.wireName)
                },
            )
        }.toString()

    /**
     * Recursively computes the nesting depth of objects and arrays inside a JsonElement tree.
     *
     * Every object or array, empty or not, adds one level; primitives and nulls count as 0.
     */
    fun maxDepth(element: JsonElement): Int =
        when (element) {
            is JsonObject -> {
                // An empty object counts as depth 1, so {"a":{}} has depth 2 and {"a":[1]} has
                // depth 2.
                1 + (element.values.maxOfOrNull { maxDepth(it) } ?: 0)
            }

            is JsonArray -> {
                1 + (element.maxOfOrNull { maxDepth(it) } ?: 0)
            }

            else -> {
                0
            }
        }
}
