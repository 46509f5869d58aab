/*
 * A callback that turns the publish guide flag on through setFlag(true) when invoked.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

internal class ShowPublishGuideSetter(
    private val showPublishGuide: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = showPublishGuide.setFlag(true)
}
