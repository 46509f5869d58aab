/*
 * Describes one step of a leak trace: the declaring class, the reference and its kind, the type
 * name, the leaking status and the retained size. Its companion serializes that step into a
 * JSONObject. Required fields are always written, while each nullable field is added only when
 * set, so readers must treat those keys as optional. A JSONException makes toJson return null
 * rather than throwing.
 */
package com.aliyun.emas.apm.mem.monitor

import org.json.JSONException
import org.json.JSONObject
import shark.LeakTraceObject

internal data class ReferencePath(
  var declaredClass: String,
  val reference: String,
  val referenceType: String,
  val leakingStatus: LeakTraceObject.LeakingStatus? = null,
  val leakingStatusReason: String? = null,
  val typeName: String,
  val retainedHeapByteSize: Int? = null,
  val retainedObjectCount: Int? = null
) {
  companion object ReferencePathJsonEncoder {
    fun toJson(referencePath: ReferencePath): JSONObject? {
      return try {
        JSONObject().apply {
          put("declaredClass", referencePath.declaredClass)
          put("reference", referencePath.reference)
          put("referenceType", referencePath.referenceType)
          if (referencePath.leakingStatus != null)
            // The status is written as the enum constant's name, for example LEAKING, not as its
            // ordinal.
            put("leakingStatus", referencePath.leakingStatus.name)
          if (referencePath.leakingStatusReason != null)
            put("leakingStatusReason", referencePath.leakingStatusReason)
          put("typeName", referencePath.typeName)
          // The retained byte size and the object count are checked separately, so either one can
          // appear without the other.
          if (referencePath.retainedHeapByteSize != null)
            put("retainedHeapByteSize", referencePath.retainedHeapByteSize)
          if (referencePath.retainedObjectCount != null)
            put("retainedObjectCount", referencePath.retainedObjectCount)
        }
      }
      catch (json: JSONException) {
        null
      }
    }
  }
}
