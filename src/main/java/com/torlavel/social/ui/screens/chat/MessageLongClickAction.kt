/*
 * Holds a drawable resource id, label, optional content description and no-argument click
 * callback.
 */
package com.torlavel.social.ui.screens.chat

import androidx.annotation.DrawableRes

data class MessageLongClickAction(
    @DrawableRes val icon: Int,
    val text: String,
    val contentDescription: String? = null,
    val onClick: () -> kotlin.Unit
)
