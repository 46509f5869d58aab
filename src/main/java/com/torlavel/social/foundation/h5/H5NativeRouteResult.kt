/*
 * Holds either a share payload on success or a bridge error code on failure.
 */
package com.torlavel.social.foundation.h5

sealed interface H5NativeRouteResult {
    data class Success(val payload: H5SharePayload) : H5NativeRouteResult
    data class Failure(val code: H5BridgeErrorCode) : H5NativeRouteResult
}
