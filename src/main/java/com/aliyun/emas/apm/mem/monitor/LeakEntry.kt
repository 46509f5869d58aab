/*
 * Holds one leak finding and turns it into a JSONObject for reporting through the companion's
 * toJson. When the optional counts are null, their keys are left out rather than written as null.
 * Each reference is encoded by ReferencePath.toJson in list order.
 */
package com.aliyun.emas.apm.mem.monitor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 一条泄漏（或大对象）记录：GC Root 类型、泄漏点、泄漏对象及其保留大小，以及从 GC Root 起的引用链。
 */
internal data class LeakEntry(
  val gcRootType: String,
  val className: String,
  val leakingStatusReason: String,
  val leakingObjectClassName: String,
  val retainedHeapByteSize: Int? = null,
  val retainedObjectCount: Int? = null,
  val signature: String,
  val references: MutableList<ReferencePath> = mutableListOf(),
) {
  companion object LeakEntryJsonEncoder {
    fun toJson(leakEntry: LeakEntry): JSONObject? {
      return try {
        JSONObject().apply {
          put("gcRootType", leakEntry.gcRootType)
          put("className", leakEntry.className)
          put("leakingStatusReason", leakEntry.leakingStatusReason)
          put("leakingObjectClassName", leakEntry.leakingObjectClassName)
          if (leakEntry.retainedHeapByteSize != null)
            put("retainedHeapByteSize", leakEntry.retainedHeapByteSize)
          if (leakEntry.retainedObjectCount != null)
            put("retainedObjectCount", leakEntry.retainedObjectCount)
          put("signature", leakEntry.signature)
          put(
            "references",
            JSONArray().apply {
              // A reference whose encoding gives null is dropped, and the others still go out.
              leakEntry.references.forEach { reference ->
                ReferencePath.toJson(reference)?.let { put(it) }
              }
            }
          )
        }
      } catch (json: JSONException) {
        // Any JSONException while building gives null for the whole entry, never a half-filled
        // object.
        null
      }
    }
  }
}
