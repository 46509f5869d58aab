/*
 * Bundles a loaded flag with an IME environment signature and compatibility mode as one value.
 */
package com.torlavel.social.theme

import com.torlavel.social.ime.ImeCompatibilityMode
import com.torlavel.social.ime.ImeEnvironmentSignature

/**
 * Equality compares all three fields, including loaded.
 */
data class ImeCompatibilityVerdictSnapshot(
    val loaded: Boolean,
    val signature: ImeEnvironmentSignature,
    val mode: ImeCompatibilityMode,
)
