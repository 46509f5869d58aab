/*
 * Holds flags for the message screen, which by default starts loading, shows no error and has
 * every guide off.
 */
package com.torlavel.social.viewmodel.message

data class MessageUiState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val showSearchUid: Boolean = false,
    val showChatGuide: Boolean = false,
    val showTaraGuide: Boolean = false,
    val isIm3UpgradeGuideEligible: Boolean = false,
)
