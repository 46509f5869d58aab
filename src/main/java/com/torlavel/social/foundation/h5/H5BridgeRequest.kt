/*
 * Carries one bridge call: its request id, method and JSON parameters.
 */
package com.torlavel.social.foundation.h5

import kotlinx.serialization.json.JsonObject

data class H5BridgeRequest(
    val requestId: String,
    val method: H5BridgeMethod,
    val params: JsonObject
)
