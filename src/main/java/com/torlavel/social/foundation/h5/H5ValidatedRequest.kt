/*
 * Wrapper marking a bridge request as validated, printed as Valid(request=...).
 */
package com.torlavel.social.foundation.h5

data class H5ValidatedRequest(
    val request: H5BridgeRequest
) {
    override fun toString(): String = "Valid(request=$request)"
}
