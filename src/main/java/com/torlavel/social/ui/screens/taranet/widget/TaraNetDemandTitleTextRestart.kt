/*
 * Passes text, style and modifier unchanged to TaraNetDemandTitleText and adds no logic of its
 * own, so changes to that call's parameters must be matched here.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * 重新组合时以相同参数再次调用 [TaraNetDemandTitleText]。
 */
@Suppress("ktlint:standard:function-naming")
@Composable
internal fun TaraNetDemandTitleTextRestart(
    text: String,
    style: TextStyle,
    modifier: Modifier,
) {
    TaraNetDemandTitleText(
        text = text,
        style = style,
        modifier = modifier,
    )
}
