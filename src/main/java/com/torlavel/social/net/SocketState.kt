/*
 * Socket lifecycle states; closing and closed keep the close code and reason, while an error keeps
 * only a message.
 */
package com.torlavel.social.net

sealed class SocketState {
    object Connecting : SocketState()
    object Open : SocketState()
    data class Closing(val code: Int, val reason: String) : SocketState()
    data class Closed(val code: Int, val reason: String) : SocketState()
    data class Error(val error: String) : SocketState()
}
