/*
 * Builds a signature of the current keyboard setup from the default input method id, that method's
 * package version code, the device build fingerprint and the system navigation interaction mode.
 * Each signature is tagged with the detector version, so signatures made by different detector
 * versions can be told apart.
 */
package com.torlavel.social.ime

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.core.content.pm.PackageInfoCompat

const val IME_COMPATIBILITY_DETECTOR_VERSION = 3

fun detectImeEnvironment(context: Context): ImeEnvironmentSignature {
    val defaultInputMethod = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.DEFAULT_INPUT_METHOD,
    ).orEmpty()
    val imeManager = context.getSystemService(InputMethodManager::class.java)
    // Prefers the package of the installed input method whose id matches; otherwise takes the id's
    // text before '/', so "a.b/.Svc" gives "a.b", and null if that text is blank.
    val defaultPackageName = imeManager?.inputMethodList
        ?.firstOrNull { it.id == defaultInputMethod }
        ?.packageName
        ?: defaultInputMethod.substringBefore('/').takeIf { it.isNotBlank() }
    // -1 marks either no package name or a failed lookup, such as a package that is not installed.
    val defaultImeVersion = defaultPackageName?.let { packageName ->
        runCatching {
            PackageInfoCompat.getLongVersionCode(
                context.packageManager.getPackageInfo(packageName, 0),
            )
        }.getOrDefault(-1L)
    } ?: -1L
    val navBarIdentifier = context.resources.getIdentifier(
        "config_navBarInteractionMode",
        "integer",
        "android",
    )
    // Uses -1 when the framework resource cannot be found by name.
    val navigationMode = if (navBarIdentifier != 0) {
        context.resources.getInteger(navBarIdentifier)
    } else {
        -1
    }
    return ImeEnvironmentSignature(
        detectorVersion = IME_COMPATIBILITY_DETECTOR_VERSION,
        buildFingerprint = Build.FINGERPRINT.orEmpty(),
        defaultImeComponent = defaultInputMethod,
        defaultImeVersionCode = defaultImeVersion,
        navigationMode = navigationMode,
    )
}
