/*
 * Holds a leak report's type, start time and leak entries, and its companion encoder turns them
 * into a JSONObject. Entries whose own encoder returns null are left out of the "leaks" array. Any
 * JSONException yields null for the whole payload instead of throwing.
 */
package com.aliyun.emas.apm.mem.monitor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal data class Payload(
  var type: String,
  var startAt: Long,
  var leaks: MutableList<LeakEntry> = mutableListOf(),
  val eventType: String,
) {
  companion object PayloadJsonEncoder {
    fun toJson(payload: Payload): JSONObject? {
      return try {
        JSONObject().apply {
          put("type", payload.type)
          put("startAt", payload.startAt)
          put(
            "leaks",
            JSONArray().apply {
              payload.leaks.forEach {
                val json = LeakEntry.toJson(it)
                // A single entry that cannot be encoded is skipped, so the rest of the payload is
                // still built.
                if (json != null) {
                  put(json)
                }
              }
            }
          )
        }
      } catch (bypass: JSONException) {
        null
      }
    }
  }
}
