/*
 * Pairs a QR page state with the id of the user who owns it.
 */
package com.torlavel.social.ui.screens.profile.card

import com.torlavel.social.model.identity.OwnUserQrPageState

internal data class AccountScopedIdentityCardQrState(
    val ownerUserId: String,
    val pageState: OwnUserQrPageState,
)
