/*
 * Models a bridge call's outcome. Success carries a JSON payload and an optional post-reply action
 * type, while Error carries only an error code.
 */
package com.torlavel.social.foundation.h5

import kotlinx.serialization.json.JsonObject

sealed interface H5BridgeResult {
    val marksBridgeReady: Boolean

    data class Success(
        val payload: JsonObject,
        override val marksBridgeReady: Boolean = false,
        val postReplyActionType: H5BridgePostReplyActionType? = null,
    ) : H5BridgeResult

    /**
     * An Error never marks the bridge ready. A Success does only when built with marksBridgeReady
     * set to true.
     */
    data class Error(val code: H5BridgeErrorCode) : H5BridgeResult {
        override val marksBridgeReady: Boolean
            get() = false
    }
}
