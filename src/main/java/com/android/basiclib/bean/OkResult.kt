/*
 * Error is an OkResult<Nothing>, so it fits any OkResult<T>, and callers branch with when.
 */
package com.android.basiclib.bean

/** A repository call's outcome: the payload, or the exception that stopped it. */
sealed class OkResult<out T> {
    data class Success<out T>(val data: T) : OkResult<T>()
    data class Error(val exception: Exception) : OkResult<Nothing>()
}
