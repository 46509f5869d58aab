/*
 * Turns a statistic scene and its params into a log name that says whether the params have the
 * expected shape. Names are built from the param values themselves, and an extra suffix is added
 * when keys outside the expected set are present. Scenes other than 17 and 32 give null.
 */
package com.torlavel.social.debug

/**
 * Names the parameter shape of the statistic scenes whose params the test timeline checks
 * (scene 17 share results and scene 32 moment mentions), using the keys listed in
 * [AnalyticsSchema]. Other scenes have no contract.
 */
internal object StatisticParamsContract {
    private const val UNEXPECTED_KEYS_SUFFIX = "_unexpected_keys"

    fun contractLogNameFor(scene: Int, params: Map<String, String?>?): String? {
        // A null map is treated as empty, so scene 17 gives scene_17_params_invalid and scene 32
        // gives scene_32_params_invalid.
        val values = params.orEmpty()
        return when (scene) {
            17 -> {
                val entry = values["entry_type"]
                val channel = values["channel"]
                val result = values["result"]
                // All three values must be in their sets. For example, entry_type 5, channel 2 and
                // result 1 give scene_17_params_entry_5_channel_2_result_1, while a missing key
                // reads as null and gives the invalid name.
                val name = if (entry in setOf("5", "12") && channel in setOf("2", "3") && result in setOf("1", "2")) {
                    "scene_17_params_entry_${entry}_channel_${channel}_result_$result"
                } else {
                    "scene_17_params_invalid"
                }
                // The suffix is added to valid and invalid names alike. For example, an extra key
                // foo turns the name above into ..._result_1_unexpected_keys.
                name + unexpectedKeysSuffix(values.keys, setOf("entry_type", "channel", "result"))
            }

            32 -> when (values["action"]) {
                "1" -> "scene_32_params_action_1" + unexpectedKeysSuffix(values.keys, setOf("action"))
                "2" -> {
                    // selected_count must parse as an Int from 1 to 99, so "0", "100" or "abc" all
                    // give count_invalid.
                    val count = values["selected_count"]?.toIntOrNull()?.takeIf { it in 1..99 }
                    val name = if (count == null) {
                        "scene_32_params_action_2_count_invalid"
                    } else {
                        "scene_32_params_action_2_count_$count"
                    }
                    name + unexpectedKeysSuffix(values.keys, setOf("action", "selected_count"))
                }

                else -> "scene_32_params_invalid" + unexpectedKeysSuffix(values.keys, setOf("action", "selected_count"))
            }

            else -> null
        }
    }

    /**
     * Only extra keys add the suffix; expected keys that are missing never do.
     */
    private fun unexpectedKeysSuffix(keys: Set<String>, expected: Set<String>): String =
        if ((keys - expected).isEmpty()) "" else UNEXPECTED_KEYS_SUFFIX
}
