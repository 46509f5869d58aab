/*
 * Pairs two IME compatibility modes with a flag saying whether a signature matched.
 */
package com.torlavel.social.utils

import com.torlavel.social.ime.ImeCompatibilityMode

data class ImeCompatibilityPreferenceProbe(
    val mode: ImeCompatibilityMode,
    val storedMode: ImeCompatibilityMode,
    val signatureMatches: Boolean
)
