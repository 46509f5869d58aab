/*
 * Models one Java leak found by heap analysis and turns it into a JSONObject. The object holds the
 * GC root, description, reason, class, optional retained size and object count, signature and
 * reference path. toJson writes each field and serialises every path entry through
 * ReferencePath.toJson.
 */
package com.aliyun.emas.apm.mem.monitor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal data class JavaLeak(
    val gcRoot: String,
    val shortDescription: String,
    val leakReason: String,
    val leakClass: String,
    val retainedSize: Int?,
    val retainedObjectCount: Int?,
    val signature: String,
    var referencePath: List<ReferencePath> = ArrayList<ReferencePath>()
) {
    companion object {
        /**
         * Returns null instead of a partial object if any put throws JSONException, so callers
         * must handle a null result.
         */
        fun toJson(javaLeak: JavaLeak): JSONObject? {
            val obj = JSONObject()
            try {
                obj.put("gcRoot", javaLeak.gcRoot)
                obj.put("shortDescription", javaLeak.shortDescription)
                obj.put("leakReason", javaLeak.leakReason)
                obj.put("leakClass", javaLeak.leakClass)
                // A null retained size or count leaves out its key entirely rather than writing a
                // null value.
                if (javaLeak.retainedSize != null) {
                    obj.put("retainedSize", javaLeak.retainedSize.toInt())
                }
                if (javaLeak.retainedObjectCount != null) {
                    obj.put("retainedObjectCount", javaLeak.retainedObjectCount.toInt())
                }
                obj.put("signature", javaLeak.signature)
                // An empty reference path still produces an empty referencePath array.
                val paths = JSONArray()
                for (valueStr in javaLeak.referencePath) {
                    paths.put(ReferencePath.toJson(valueStr))
                }
                obj.put("referencePath", paths)
                return obj
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
