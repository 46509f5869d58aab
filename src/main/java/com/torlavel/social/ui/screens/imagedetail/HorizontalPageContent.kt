/*
 * Builds the content of one pager page: a zoomable image whose tap navigates back and whose long
 * press hands that page's image to the save view model. The lists, controller, view model and
 * pager state are captured once and shared by every page; only the page index differs. Fresh
 * action objects are created on each composition.
 */
package com.torlavel.social.ui.screens.imagedetail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@OptIn(ExperimentalFoundationApi::class)
internal class HorizontalPageContent(
    private val imageUrls: List<String>,
    private val placeholders: List<String>,
    private val navController: NavController,
    private val imageSaveViewModel: ImageSaveViewModel,
    private val pagerState: PagerState
) {
    /**
     * imageUrls must hold an entry for every page index the pager passes in. A non-empty
     * placeholders list must too, or the indexing throws.
     */
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        ZoomableImage(
            imageUrl         = imageUrls[page],
            // An empty placeholder list means no page has a placeholder.
            placeHolder      = if (placeholders.isEmpty()) "" else placeholders[page],
            onClick          = NavigateBackAction(navController),
            onLongPress      = OriginalLongPressAction(
                imageUrls = imageUrls,
                page = page,
                imageSaveViewModel = imageSaveViewModel,
                pagerState = pagerState
            )
        )
    }
}
