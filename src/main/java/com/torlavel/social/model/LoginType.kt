/*
 * Login methods, each with a fixed Int code from 1 to 4.
 */
package com.torlavel.social.model

enum class LoginType(val value: Int) {
    PHONE_NUMBER(1),
    APPLE_ID(2),
    WECHAT(3),
    SMS_CODE(4),
}
