/*
 * Orders the profile setup steps, each with a zero-based position index.
 */
package com.torlavel.social.viewmodel.onboarding

enum class UserInfoStep(val index: Int) {
    GENDER(0),
    BIRTHDAY(1),
    NICKNAME(2),
    AVATAR(3),
    MORE_INFO(4),
}
