/*
 * Holds an SDK name and version, and converts them to and from a JSONObject under the keys name
 * and version.
 */
package com.aliyun.emas.apm.report

import org.json.JSONObject

data class Sdk(val version: String, val name: String) {

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("version", version)
        }
    }

    companion object {

        /**
         * getString throws JSONException when either key is missing, so incomplete JSON fails
         * instead of producing defaults.
         */
        fun fromJson(json: JSONObject): Sdk {
            val name = json.getString("name")
            val version = json.getString("version")
            return Sdk(version = version, name = name)
        }
    }
}
