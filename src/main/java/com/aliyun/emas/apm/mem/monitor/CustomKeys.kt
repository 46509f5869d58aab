/*
 * Keeps a process-wide map of at most 64 trimmed key/value strings and serialises it as a JSON
 * array of key/value objects. setCustomKey writes entries, clear empties the map, and toJsonArray
 * reads it. The optional logger only reports keys that were rejected.
 */
package com.aliyun.emas.apm.mem.monitor

import com.aliyun.emas.apm.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CustomKeys {

    private const val MAX_ENTRIES = 64
    private const val MAX_LENGTH = 1024

    /**
     * LinkedHashMap keeps insertion order, so toJsonArray lists entries in the order their keys
     * were first added.
     */
    private val customKeys: MutableMap<String, String> = LinkedHashMap()
    private var logger: Logger? = null

    fun setLogger(logger: Logger?) {
        CustomKeys.logger = logger
    }

    fun toJsonArray(): JSONArray {
        try {
            val array = JSONArray()
            for ((key, value) in customKeys) {
                val json = JSONObject()
                json.put("key", key)
                json.put("value", value)
                array.put(json)
            }
            return array
        } catch (e: JSONException) {
        }
        return JSONArray()
    }

    fun setCustomKey(key: String, value: String) {
        val finalKey = trimToLength(key)
        // Once 64 keys exist, an existing key can still be overwritten, but a new key is dropped.
        // The check uses the trimmed key, so " a " updates "a".
        if (customKeys.size >= MAX_ENTRIES && !customKeys.containsKey(finalKey)) {
            logger?.d("Ignored entry \"$key\" when adding custom keys. Maximum allowable: $MAX_ENTRIES")
            return
        } else {
            customKeys[finalKey] = trimToLength(value)
        }
    }

    fun clear() {
        customKeys.clear()
    }

    /**
     * Whitespace is stripped before cutting, so a 1030-character text with 3 leading spaces keeps
     * the first 1024 of the remaining 1027.
     */
    private fun trimToLength(text: String, maxLength: Int = MAX_LENGTH): String {
        val finalText = text.trim()
        return if (finalText.length > maxLength) finalText.substring(0, maxLength) else finalText
    }
}
