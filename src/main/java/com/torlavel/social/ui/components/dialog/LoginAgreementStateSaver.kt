/*
 * Saves the agreement state as a list of Booleans for Compose saveable storage and rebuilds it on
 * restore.
 */
@file:JvmName("LoginAgreementStateKt")

package com.torlavel.social.ui.components.dialog

import androidx.compose.runtime.saveable.listSaver

/**
 * shouldNavigateToLogin is not saved and comes back false; missing trailing entries restore as
 * false, while the first entry is required.
 */
val LoginAgreementStateSaver = listSaver<LoginAgreementState, Any>(
    save = { state ->
        listOf(
            state.isLoginAgreed,
            state.isSheetVisible,
            state.hasPendingLoginIntent
        )
    },
    restore = { saved ->
        LoginAgreementState(
            isLoginAgreed = saved[0] as Boolean,
            isSheetVisible = if (saved.size > 1) saved[1] as Boolean else false,
            hasPendingLoginIntent = if (saved.size > 2) saved[2] as Boolean else false
        )
    }
)
