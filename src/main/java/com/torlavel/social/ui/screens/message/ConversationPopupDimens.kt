/*
 * Fixed dp, millisecond, scale and damping values for the conversation popup, its arrow, its
 * animations and the top action buttons. Several values are derived from others, so changing one
 * base value moves the derived ones with it.
 */
package com.torlavel.social.ui.screens.message

internal object ConversationPopupDimens {
    val popupOffsetXDp = 6
    val popupOffsetYDp = 45
    val arrowOffsetYDp = -7.745f
    val popupBodyWidthDp = 144
    val popupBodyHeightDp = 108
    val arrowWidthDp = 18.4316f
    val arrowHeightDp = 12.2452f
    /**
     * 20 - 6 - 6 = 8 dp, an Int, because every term is an Int.
     */
    val popupScreenEndMarginDp = 20 - popupOffsetXDp - 6
    val popupScreenTopFromStatusBarDp = 45 + 7
    /**
     * 144 - 23.5 = 120.5 dp, which gives a fraction of about 0.837 of the body width.
     */
    val arrowAnchorDp = popupBodyWidthDp - 23.5f
    val arrowAnchorFraction = arrowAnchorDp / popupBodyWidthDp
    val popupArrowProtrusionDp = -arrowOffsetYDp
    /**
     * 108 + 7.745 = 115.745 dp, the body plus the part of the arrow above it.
     */
    val popupAnimatedHeightDp = popupBodyHeightDp + popupArrowProtrusionDp
    /**
     * 52 - 7.745 = 44.255 dp, so the arrow's tip sits above the body's top.
     */
    val popupAnimatedTopFromStatusBarDp = popupScreenTopFromStatusBarDp - popupArrowProtrusionDp
    /**
     * 7.745 / 115.745 ≈ 0.067, placing the scale origin at the body's top edge.
     */
    val popupBodyTransformOriginYFraction = popupArrowProtrusionDp / popupAnimatedHeightDp
    val enterDurationMs = 260
    val exitDurationMs = 140
    val enterInitialScale = 0.84f
    val exitTargetScale = 0.94f
    val enterTranslationDp = -6
    val exitTranslationDp = 3
    val enterDampingRatio = 0.84f
    val reduceMotionEnterDurationMs = 120
    val reduceMotionExitDurationMs = 100
    val topPlusIconSizeDp = 20.25f
    val topActionVisualFrameDp = 24
    val topActionHitSizeDp = 36
    val topActionHitSpacingDp = 8
    val topActionsOffsetXDp = 6
    val topActionDebounceMs = 200L
}
