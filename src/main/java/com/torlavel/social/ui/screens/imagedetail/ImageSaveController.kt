/*
 * Runs the state machine for saving an image from the detail pager. A long press on a loaded
 * original opens a menu tied to one page. The save action then either asks for legacy write
 * permission or starts a save, and finishing the save frees the active slot. Each method replaces
 * the immutable ImageSaveUiState, and some return an ImageSaveEffect for the caller to carry out.
 * While a permission request is pending or a save is active, new menus and saves are refused.
 */
package com.torlavel.social.ui.screens.imagedetail

import com.torlavel.social.image.ImageSourceModel

internal class ImageSaveController {
    private var uiState = ImageSaveUiState()

    val state: ImageSaveUiState get() = uiState

    fun onPageChanged(currentPageIndex: Int) {
        // Moving to another page closes the menu; with no menu open, nothing changes.
        if (uiState.menuSource == null) return
        val menuPageIndex = uiState.menuPageIndex
        if (menuPageIndex == null || menuPageIndex != currentPageIndex) {
            uiState = uiState.copy(menuSource = null, menuPageIndex = null)
        }
    }

    fun onMenuDismissed() {
        uiState = uiState.copy(menuSource = null, menuPageIndex = null)
    }

    // 长按菜单只对已加载的原图开放。
    fun onOriginalLongPress(
        source: ImageSourceModel.Source,
        pageIndex: Int,
        currentPageIndex: Int,
        isOriginalLoaded: Boolean,
    ) {
        if (!isOriginalLoaded) {
            return
        }
        if (pageIndex != currentPageIndex ||
            uiState.pendingPermissionSource != null ||
            uiState.activeSource != null
        ) {
            return
        }

        val saveSource = when (source) {
            is ImageSourceModel.Source.BytesSource -> null
            is ImageSourceModel.Source.UrlSource -> ImageSourceParser.parse(source.url)
                as? ImageSourceModel.Source.UrlSource
            is ImageSourceModel.Source.UriSource -> ImageSourceParser.parse(source.uri)
                .let { parsed -> parsed as? ImageSourceModel.Source.UriSource }
                ?.copy(mimeType = source.mimeType)
        }
        if (saveSource != null) {
            uiState = uiState.copy(menuSource = saveSource, menuPageIndex = pageIndex)
        }
    }

    fun onSaveAction(
        currentPageIndex: Int,
        apiLevel: Int,
        hasLegacyWritePermission: Boolean,
    ): ImageSaveEffect? {
        val source = uiState.menuSource ?: return null
        val menuPageIndex = uiState.menuPageIndex
        if (menuPageIndex == null || menuPageIndex != currentPageIndex) {
            uiState = uiState.copy(menuSource = null, menuPageIndex = null)
            return null
        }

        // pending/active 状态下拒绝新的 save effect。
        if (uiState.pendingPermissionSource != null || uiState.activeSource != null) return null

        // Permission matters only at API 28 or below: API 28 without the legacy permission gives
        // NeedsPermission, while API 29 gives Save whatever the permission flag says.
        return if (apiLevel <= 28 && !hasLegacyWritePermission) {
            uiState = uiState.copy(menuSource = null, menuPageIndex = null, pendingPermissionSource = source)
            ImageSaveEffect.NeedsPermission
        } else {
            uiState = uiState.copy(menuSource = null, menuPageIndex = null, activeSource = source)
            ImageSaveEffect.Save(source)
        }
    }

    fun onLegacyPermissionResult(granted: Boolean): ImageSaveEffect? {
        val source = uiState.pendingPermissionSource ?: return null
        // A denial resets every field, not just the pending one, and a result with nothing pending
        // returns null.
        uiState = if (granted) {
            uiState.copy(pendingPermissionSource = null, activeSource = source)
        } else {
            ImageSaveUiState()
        }
        return if (granted) {
            ImageSaveEffect.Save(source)
        } else {
            ImageSaveEffect.ShowFailed
        }
    }

    // 实际存储完成后才释放 active 保存状态。
    fun onActiveSaveFinished() {
        uiState = uiState.copy(activeSource = null)
    }

    fun clear() {
        uiState = ImageSaveUiState()
    }
}
