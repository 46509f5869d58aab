/*
 * Lists the outcomes of classifying stored login data at startup.
 */
package com.android.basiclib.auth

internal enum class InitialLoginState {
    AUTHENTICATED,
    EMPTY,
    INCONSISTENT,
    LOAD_FAILED
}
