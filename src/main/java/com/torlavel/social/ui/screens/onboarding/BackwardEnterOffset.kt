/*
 * Gives the starting x offset, one width left, for backward entry.
 */
package com.torlavel.social.ui.screens.onboarding

internal fun backwardEnterOffset(w: Int) = -w
