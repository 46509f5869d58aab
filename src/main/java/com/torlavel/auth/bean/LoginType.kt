/*
 * Lists the login methods, each with the Int code held in value.
 */
package com.torlavel.auth.bean

enum class LoginType(val value: Int) {
    PHONE_NUMBER(1),
    APPLE_ID(2),
    WECHAT(3),
    SMS_CODE(4),
}
