/*
 * Event kinds with fixed integer codes: Started, Completed and Failed use 1–3, the rest 11–15.
 */
package com.torlavel.social.autoconnect

enum class AutoConnectEventType(val value: Int) {
    Started(1),
    Completed(2),
    Failed(3),
    Step(11),
    Draft(12),
    Thinking(13),
    AddFriend(14),
    Interaction(15),
    ;

    companion object
}
