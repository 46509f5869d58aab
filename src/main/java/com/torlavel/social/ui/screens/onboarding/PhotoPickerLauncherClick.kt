/*
 * Runs the given photo picker launch callback directly when the picker is clicked.
 */
package com.torlavel.social.ui.screens.onboarding

internal fun photoPickerLauncherClick(photoPickerLauncher: () -> Unit) = photoPickerLauncher()
