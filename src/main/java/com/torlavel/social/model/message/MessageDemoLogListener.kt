/*
 * Declares a single-method log callback, with None as a listener that ignores every event.
 */
package com.torlavel.social.model.message

fun interface MessageDemoLogListener {

    fun log(event: MessageDemoLogEvent)

    companion object {
        val None: MessageDemoLogListener = MessageDemoLogListener { }
    }
}
