/*
 * Logging areas, each carrying the tag its log lines are written under.
 */
package com.torlavel.social.model.message

enum class MessageDemoLogArea(val tag: String) {
    Search("MessageSearch"),
    Camera("QrScanner"),
    SafeWeb("MessageDemoWeb"),
}
