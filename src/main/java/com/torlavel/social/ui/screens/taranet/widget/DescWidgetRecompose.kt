/*
 * Stores the arguments for the description widget so the call can be run later as a composable
 * lambda that invokes TaraNetDemandDescWidget with them.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.Composable

internal class DescWidgetRecompose(
    private val desc: String,
    private val isTextSending: Boolean,
    private val ownerHasImage: Boolean,
    private val isShowAll: Boolean,
    private val onStatusClick: () -> Unit,
    private val changed: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Forwards desc, isTextSending, ownerHasImage, isShowAll and onStatusClick in the widget's
        // parameter order.
        TaraNetDemandDescWidget(
            desc,
            isTextSending,
            ownerHasImage,
            isShowAll,
            onStatusClick,
        )
    }
}
