/*
 * Carries either a successful value of type T or an error code.
 */
package com.torlavel.social.foundation.h5

sealed interface BridgeResult<out T> {
    data class Success<T>(val value: T) : BridgeResult<T>

    data class Error(val code: H5BridgeErrorCode) : BridgeResult<Nothing>
}
