/*
 * Holds a restored token and user id; toString hides both values.
 */
package com.android.basiclib.auth

internal data class RestoredAuthContext(
    val token: String,
    val userId: String
) {
    override fun toString(): String =
        "RestoredAuthContext(hasToken=true, hasUserId=true)"
}
