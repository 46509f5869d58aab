package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Holds the widget's inputs so the widget can be recomposed with the same arguments.
 */
internal class DescWidgetRecompose(
    private val desc: String,
    private val isTextSending: Boolean,
    private val ownerHasImage: Boolean,
    private val isShowAll: Boolean,
    private val onStatusClick: () -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {

    override fun invoke(
        composer: Composer,
        force: Int
    ) {
        TaraNetDemandDescWidget(
            desc,
            isTextSending,
            ownerHasImage,
            isShowAll,
            onStatusClick,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
