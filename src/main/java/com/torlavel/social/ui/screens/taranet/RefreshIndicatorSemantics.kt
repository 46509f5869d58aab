/*
 * Sets a fixed English content description on the refresh indicator's semantics so that
 * accessibility services can name it.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/** 刷新指示器语义：集中定义无障碍文案。 */
internal object RefreshIndicatorSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "TaraNet moment refresh indicator"
    }
}
