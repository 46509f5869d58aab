/*
 * Keeps a shared map of trimmed key/value strings and serialises it as a JSON array of key/value
 * objects. It follows the same rules as CustomKeys: new keys stop at 64, and keys and values are
 * limited to 1024 characters. The store is a ConcurrentHashMap, and the optional logger only
 * reports keys that were rejected.
 */
package com.aliyun.emas.apm.mem.monitor

import com.aliyun.emas.apm.logger.Logger
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MonitorLog {
    private const val MAX_ENTRIES = 64
    private const val MAX_LENGTH = 1024

    /**
     * ConcurrentHashMap has no defined order, so toJsonArray may list entries in any order. Its
     * iteration does not throw if keys change meanwhile.
     */
    private val customKeys: MutableMap<String, String> = ConcurrentHashMap<String, String>()
    private var logger: Logger? = null

    fun setLogger(logger: Logger?) {
        MonitorLog.logger = logger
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
        // When 64 or more keys are held, a new trimmed key is logged and dropped, while an
        // existing key is still overwritten.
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
     * Trims whitespace first, then keeps at most 1024 characters; a 2000-character key becomes its
     * first 1024.
     */
    private fun trimToLength(text: String, maxLength: Int = MAX_LENGTH): String {
        val finalText = text.trim()
        return if (finalText.length > maxLength) finalText.substring(0, maxLength) else finalText
    }
}
