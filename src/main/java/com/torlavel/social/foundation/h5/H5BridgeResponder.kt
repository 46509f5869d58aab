/*
 * Answers the two bridge methods that carry a post-reply action. ForceLogout and CloseWebView each
 * become a Success tagged with the matching action type. Every other method returns null, meaning
 * this responder does not handle it.
 */
package com.torlavel.social.foundation.h5

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object H5BridgeResponder {
    fun resolve(method: H5BridgeMethod, params: JsonObject): H5BridgeResult? = when (method) {
        H5BridgeMethod.ForceLogout -> resolvePostReply(params, H5BridgePostReplyActionType.ForceLogout)
        H5BridgeMethod.CloseWebView -> resolvePostReply(params, H5BridgePostReplyActionType.CloseWebView)
        else -> null
    }

    private fun resolvePostReply(
        params: JsonObject,
        actionType: H5BridgePostReplyActionType,
    ): H5BridgeResult {
        // Both methods accept no parameters. Any key in params yields InvalidParams: {"x":1} gives
        // an Error, while {} goes on to Success.
        if (params.isNotEmpty()) {
            return H5BridgeResult.Error(H5BridgeErrorCode.InvalidParams)
        }

        // ForceLogout replies with {"state":"accepted"} and CloseWebView with an empty object.
        // Both keep actionType on the result as postReplyActionType.
        val payload = when (actionType) {
            H5BridgePostReplyActionType.ForceLogout -> buildJsonObject {
                put("state", "accepted")
            }
            H5BridgePostReplyActionType.CloseWebView -> JsonObject(emptyMap())
        }
        return H5BridgeResult.Success(
            payload = payload,
            postReplyActionType = actionType,
        )
    }
}
