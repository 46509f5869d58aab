/*
 * Single-method callback for chat status update notices, so it can be written as a lambda.
 */
package com.torlavel.social.net

import app.chat.model.ChatStatusUpdateNotice

fun interface StatusListener {
    fun onResult(notice: ChatStatusUpdateNotice)

}
