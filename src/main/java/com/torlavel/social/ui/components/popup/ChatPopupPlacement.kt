/*
 * Holds the plate and pointer offsets, and whether the pointer points downward.
 */
package com.torlavel.social.ui.components.popup

import androidx.compose.ui.unit.IntOffset

data class ChatPopupPlacement(val plate: IntOffset, val pointer: IntOffset, val pointsDown: Boolean)
