/*
 * Supplies composable content with a fixed IME compatibility verdict through a static composition
 * local. The host always provides the same default snapshot, in Normal mode and marked loaded, and
 * reading the local with no provider above it fails with an error.
 */
package com.torlavel.social.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.torlavel.social.ime.ImeCompatibilityMode
import com.torlavel.social.ime.ImeEnvironmentSignature

/**
 * Because loaded is true, awaitImeCompatibilityVerdict would return this snapshot at once, without
 * waiting on updates.
 */
private val DefaultImeCompatibilityVerdict = ImeCompatibilityVerdictSnapshot(
    mode = ImeCompatibilityMode.Normal,
    signature = ImeEnvironmentSignature(
        detectorVersion = -1,
        buildFingerprint = "",
        defaultImeComponent = "disabled",
        defaultImeVersionCode = -1,
        navigationMode = -1,
    ),
    loaded = true,
)

val LocalImeCompatibilityVerdict: ProvidableCompositionLocal<ImeCompatibilityVerdictSnapshot> =
    staticCompositionLocalOf<ImeCompatibilityVerdictSnapshot> {
        error("ImeCompatibilityVerdictSnapshot is not provided")
    }

@Composable
internal fun ImeCompatibilityVerdictHost(content: @Composable () -> Unit) {
    CompositionLocalProvider(
        LocalImeCompatibilityVerdict provides DefaultImeCompatibilityVerdict,
        content = content,
    )
}
