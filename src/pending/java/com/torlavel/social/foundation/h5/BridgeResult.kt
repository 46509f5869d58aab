package com.torlavel.social.foundation.h5

/**
 * Result of a bridge call: a value or an error code.
 */
sealed interface H5BridgeResult<out T> {
    data class Success<T>(val value: T) : H5BridgeResult<T>

    data class Error(val code: H5BridgeErrorCode) : H5BridgeResult<Nothing>
}
