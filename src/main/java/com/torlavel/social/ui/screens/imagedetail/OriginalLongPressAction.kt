package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class OriginalLongPressAction(
    private val imageUrls: List<String>,
    private val page: Int,
    private val imageSaveViewModel: ImageSaveViewModel,
    private val pagerState: PagerState
) : () -> Unit {
    /**
     * A URL the parser rejects with null ignores the long press silently, so nothing opens.
     */
    override fun invoke() {
        val current = ImageSourceParser.parse(imageUrls[page])
        if (current != null) {
            // Always reports the original as loaded, and passes both the pressed page and the pager's current
            // page, which may differ.
            imageSaveViewModel.onOriginalLongPress(
                source      = current,
                pageIndex        = page,
                currentPageIndex = pagerState.currentPage,
                isOriginalLoaded = true
            )
        }
    }
}
