/*
 * Maps each partial chat platform to an integer code, and no member takes code 3.
 */
package com.torlavel.social.model

enum class PartialChatPlatform(val value: Int) {
    DISCOVER(1),
    USER_PROFILE(2),
    TARA_NET(4),
    SKILL_DETAIL(5),
    INTERACTION_REFERENCE(6)
}
