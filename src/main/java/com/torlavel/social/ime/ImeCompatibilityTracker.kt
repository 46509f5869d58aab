/*
 * Holds the compatibility modes for the current IME. The entry, current and pending modes start
 * from initialMode when an entry is known, and otherwise start as Unknown. Detection is flagged as
 * required exactly when no entry is known.
 */
package com.torlavel.social.ime

internal class ImeCompatibilityTracker(
    knownEntryForCurrentIme: Boolean,
    initialMode: ImeCompatibilityMode,
) {
    val entryMode: ImeCompatibilityMode =
        if (knownEntryForCurrentIme) initialMode else ImeCompatibilityMode.Unknown

    var currentMode: ImeCompatibilityMode =
        if (knownEntryForCurrentIme) entryMode else ImeCompatibilityMode.Unknown

    var pendingMode: ImeCompatibilityMode =
        if (knownEntryForCurrentIme) entryMode else ImeCompatibilityMode.Unknown

    private var requiresDetection = !knownEntryForCurrentIme

    var deviceLockObserved = false
}
