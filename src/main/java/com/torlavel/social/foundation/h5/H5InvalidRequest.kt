/*
 * Describes a rejected H5 bridge request, defaulting to InvalidParams with no request id.
 */
package com.torlavel.social.foundation.h5

public data class H5InvalidRequest(
    val code: H5BridgeErrorCode = H5BridgeErrorCode.InvalidParams,
    val requestId: String? = null,
) {
    override fun toString(): String = "Invalid(code=$code, requestId=$requestId)"
}
