/*
 * A toast entry that gets a random UUID string id by default and starts with observable visibility
 * set to true.
 */
package com.torlavel.social.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.util.UUID

internal data class ToastMessage(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val isVisible: MutableState<Boolean> = mutableStateOf(true)
)
