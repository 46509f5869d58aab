/*
 * Event stages with wire values; MessageDemoLogger logs Failure as error, Skip as warn, and the
 * rest as info.
 */
package com.torlavel.social.model.message

enum class MessageDemoLogStage(val wireValue: String) {
    Start("start"),
    Success("success"),
    Failure("failure"),
    Skip("skip"),
}
