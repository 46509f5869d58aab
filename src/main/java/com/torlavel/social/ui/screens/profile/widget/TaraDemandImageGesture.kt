/*
 * Builds a pointer-input block that handles one press. From the first down position it decides
 * whether scrolling is allowed. When the foreground image is shown, it also reports the image
 * pager as the gesture surface.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import com.torlavel.social.ui.components.DemandCardGestureSurface

// Scrolling is allowed only while the touch started inside the image area; it is re-enabled on release.
internal fun taraDemandImageGesture(
    imageOffsetY: Int,
    allowedHeightEnd: Float,
    isShownForegroundImage: Boolean,
    reportGestureSurface: (DemandCardGestureSurface) -> Unit,
    allowScroll: MutableState<Boolean>,
): suspend AwaitPointerEventScope.() -> Unit = {
    val down = awaitFirstDown(pass = PointerEventPass.Initial)
    allowScroll.value = down.position.y in imageOffsetY.toFloat()..allowedHeightEnd
    if (isShownForegroundImage && allowScroll.value) {
        // With an imageOffsetY of 40 and an allowedHeightEnd of 300, a down at y=120 allows
        // scrolling and reports ImagePager. A down at y=10 blocks scrolling and reports nothing.
        // The Initial pass sees the touch before child handlers do.
        reportGestureSurface(DemandCardGestureSurface.ImagePager)
    }
    waitForUpOrCancellation(PointerEventPass.Initial)
    allowScroll.value = true
}
