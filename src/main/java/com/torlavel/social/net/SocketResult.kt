/*
 * Holds a socket operation outcome: success with data, error with code and optional message, or
 * empty.
 */
package com.torlavel.social.net

sealed class SocketResult<out R> {

    data class SuccessResult<out T>(val data: T) : SocketResult<T>() {
        override fun toString(): String {
            return "Success(data=$data)"
        }
    }

    data class ErrorResult(val errCode: Int, val errMessage: String?) :
        SocketResult<Nothing>() {
        override fun toString(): String {
            // Only the message is shown here, and errCode is left out.
            return "errMessage:$errMessage"
        }
    }

    object EmptyResult : SocketResult<Nothing>()

}
