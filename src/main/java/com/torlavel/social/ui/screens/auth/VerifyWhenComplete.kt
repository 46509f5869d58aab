/*
 * Calls onVerifyClick(true) only when the SMS code is exactly six characters long.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.text.input.TextFieldValue

internal fun verifyWhenComplete(
    smsCode: TextFieldValue,
    onVerifyClick: (Boolean) -> Unit,
) {
    if (smsCode.text.length == 6) {
        onVerifyClick(true)
    }
}
