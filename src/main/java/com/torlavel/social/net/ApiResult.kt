/*
 * Models an API call outcome as success carrying data, an error with code and optional message, or
 * an empty result.
 */
package com.torlavel.social.net

sealed interface ApiResult<out R> {

    data class ApiSuccess<out T>(val data: T) : ApiResult<T> {
        override fun toString(): String {
            return "Success(data=$data)"
        }
    }

    data class ApiError(val errCode: Int, val errMessage: String?) :
        ApiResult<Nothing> {
        override fun toString(): String {
            return "Error(errCode=$errCode, errMessage=$errMessage)"
        }
    }

    /**
     * Typed as Nothing, so this single instance fits any ApiResult<R>.
     */
    object ApiEmpty : ApiResult<Nothing>

}
