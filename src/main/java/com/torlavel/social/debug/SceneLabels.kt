/*
 * Builds timeline labels for statistic events: enum names for scene and type values, and strings
 * that encode whether the expected parameters are present and whether extra keys appear.
 */
package com.torlavel.social.debug

import com.torlavel.social.model.StatisticScene
import com.torlavel.social.model.StatisticType

internal object SceneLabels {
    /** The timeline name of a statistic scene value, or null for an unknown scene. */
    internal fun scene(scene: Int): String? = StatisticScene.entries.firstOrNull { it.value == scene }?.name

    /** The timeline name of a statistic event type, or null for an unknown type. */
    internal fun event(type: Int): String? = StatisticType.entries.firstOrNull { it.value == type }?.name

    /**
     * Every allowed key needs a non-blank value; e.g. timestamp 5, params {session_id: "a"},
     * allowed {session_id} gives "scene_5_params_session_present". Null params with any allowed
     * key gives absent, while an empty allowed set always gives present.
     */
    internal fun sessionSceneName(timestamp: Int, params: Map<String, String>?, allowedKeys: Set<String>): String {
        val sessionOk = allowedKeys.all { params?.get(it)?.isNotBlank() == true }
        return "scene_${timestamp}_params_${if (sessionOk) "session_present" else "session_absent"}${unexpectedKeysSuffix(params, allowedKeys)}"
    }

    /**
     * Returns null for unmatched pairs; the bare return inside the type 13 branch exits the whole
     * function. E.g. type 13, timestamp 21, ids ["", "x"] gives "send_present".
     */
    internal fun momentEventName(timestamp: Int, type: Int, entryIds: List<String>): String? = when (type) {
        10 -> when (timestamp) {
            2 -> "moment_like"
            4 -> "moment_unlike"
            else -> null
        }
        13 -> {
            val base = when (timestamp) {
                1 -> "show"
                20 -> "skip"
                21 -> "send"
                else -> return null
            }
            "${base}_${if (entryIds.any { it.isNotBlank() }) "present" else "empty"}"
        }
        else -> null
    }

    internal fun sessionAndMsgSceneName(timestamp: Int, params: Map<String, String>?): String {
        val allowedKeys = setOf("session_id", "msg_id")
        val complete = allowedKeys.all { params?.get(it)?.isNotBlank() == true }
        return "scene_${timestamp}_params_${if (complete) "session_and_msg_present" else "incomplete"}${unexpectedKeysSuffix(params, allowedKeys)}"
    }

    /**
     * Null params count as having no keys, so the suffix is empty.
     */
    internal fun unexpectedKeysSuffix(params: Map<String, String>?, allowedKeys: Set<String>): String =
        if ((params?.keys ?: emptySet()).any { it !in allowedKeys }) "_unexpected_keys" else ""
}
