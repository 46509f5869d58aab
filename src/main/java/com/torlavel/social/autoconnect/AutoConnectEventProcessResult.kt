/*
 * Event processing outcome; only Applied is accepted, every Ignored case is not.
 */
package com.torlavel.social.autoconnect

enum class AutoConnectEventProcessResult(val accepted: Boolean) {
    Applied(true),
    IgnoredDuplicate(false),
    IgnoredStaleRun(false),
    IgnoredOutOfOrderSeq(false),
}
