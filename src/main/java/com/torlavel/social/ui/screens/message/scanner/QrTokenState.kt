/*
 * Result of a scan: either no token or a validated token.
 */
package com.torlavel.social.ui.screens.message.scanner

sealed interface QrTokenState {
    object NoToken : QrTokenState

    data class TaraToken(
        val token: ValidatedQrToken
    ) : QrTokenState
}
