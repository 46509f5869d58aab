package com.torlavel.social.ui.screens.onboarding

// Intentionally does nothing.
internal fun dateInputCellOnClick() { }
