/*
 * Handles a tap on the save action. It first records a debug timeline event, then passes the view
 * model the pager's current page, the device API level, and whether the legacy storage write
 * permission is granted. All three values are read at tap time, so they match the page on screen
 * when the tap happened.
 */
package com.torlavel.social.ui.screens.imagedetail

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.core.content.ContextCompat
import com.torlavel.social.debug.AiTestTimelineRecorder

@OptIn(ExperimentalFoundationApi::class)
internal class SaveActionClick(
    private val imageSaveViewModel: ImageSaveViewModel,
    private val pagerState: PagerState,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // This is recorded before the view model call, so the tap is logged even if saving fails
        // later.
        AiTestTimelineRecorder.recordEvent(
            topic = "image_save",
            key = "save_action",
            value = "accepted"
        )
        imageSaveViewModel.onSaveAction(
            currentPageIndex = pagerState.currentPage,
            apiLevel         = Build.VERSION.SDK_INT,
            hasLegacyWritePermission = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        )
    }
}
