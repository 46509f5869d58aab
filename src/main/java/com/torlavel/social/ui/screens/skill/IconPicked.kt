/*
 * Handles an icon choice by storing the new icon string and then closing the picker by clearing
 * its visibility flag.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.MutableState

private class IconPicked(
    private val currentIcon: MutableState<String>,
    private val showIconPicker: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(newIcon: String) {
        currentIcon.value = newIcon
        showIconPicker.value = false
    }
}
