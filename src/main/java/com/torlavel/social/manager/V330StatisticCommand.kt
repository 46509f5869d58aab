/*
 * Value holding a scene code, a type code and optional string parameters.
 */
package com.torlavel.social.manager

data class V330StatisticCommand(
    val scene: Int,
    val type: Int,
    val params: Map<String, String>? = null
)
