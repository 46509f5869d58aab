package com.torlavel.social.foundation.h5

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Helpers for the H5 bridge's JSON wire format. */
object H5ResponseUtils {
    val json = Json

    val requestKeys = setOf("requestId", "method", "params")
    /**
     * A request id must be 1 to 128 characters from letters, digits, dot, underscore and hyphen;
     * an empty id never matches.
     */
    val idPattern = Regex("[A-Za-z0-9._-]{1,128}")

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
