package com.torlavel.social.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Dp values are stored as Float and need converting to Dp where they are used.
 */
internal object DesignTokens {
    // ==================== Fixed Layout Token (dp) ====================

    /** Reference viewport width of the design in dp */
    const val designViewportWidthDp = 375f

    // ==================== Colors ====================

    /** Mention text color */
    val mentionColor = Color(0xFFB2C9FF)

    /** Search match text color */
    val searchMatchColor = Color(0xFF69A1FF)

    /** Raw ARGB value of [mentionColor] */
    const val mentionColorArgb: Long = 0xFFB2C9FF

    /** Raw ARGB value of [searchMatchColor] */
    const val searchMatchColorArgb: Long = 0xFF69A1FF

    // ==================== Search Field ====================

    /** Search field width in dp */
    const val searchFieldWidthDp = 291f

    /** Search field height in dp */
    const val searchFieldHeightDp = 44f

    /** Leading padding before search icon in dp */
    const val searchLeadingPaddingDp = 16f

    /** Search horizontal padding in dp */
    const val searchHorizontalPaddingDp = 16f

    /** Gap between search icon and text in dp */
    const val searchIconTextGapDp = 8f

    /** Search magnifier icon size in dp */
    const val searchIconSizeDp = 20f

    /** Gap between search field and cancel text in dp */
    const val searchCancelGapDp = 20f

    /** Cancel text width in dp */
    const val searchCancelTextWidthDp = 32f

    // ==================== Result Row ====================

    /** Result row height in dp */
    const val resultRowHeightDp = 76f

    /** Avatar diameter in dp */
    const val resultAvatarSizeDp = 56f

    /** Gap between avatar and text in dp */
    const val resultAvatarTextGapDp = 16f

    /** Leading padding before avatar in dp */
    const val resultLeadingPaddingDp = 20f

    // ==================== Reconciliation ====================

    /** Reconciliation status */
    const val reconciliationStatus = "figma-reconciled"
}
