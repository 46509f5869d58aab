/*
 * Card layout in design units, each multiplied by referenceScale. scaledFrame scales position and
 * size alike, and the corner radius and font sizes use the same factor, so avatarRingFrame's width
 * of 78 becomes about 133.86.
 */
package com.torlavel.social.ui.screens.profile.card

internal object IdentityCardLayout {
    const val referenceScale = 1.7161716f

    fun scaledFrame(x: Float, y: Float, width: Float, height: Float): IdentityCardDesignFrame =
        IdentityCardDesignFrame(
            x = x * referenceScale,
            y = y * referenceScale,
            width = width * referenceScale,
            height = height * referenceScale,
        )

    const val cardCornerRadius = 42f * referenceScale
    /**
     * The glow behind the card keeps the card's own size; only the backplate shrinks
     * (IdentityCardMotion.backplateScale).
     */
    const val originalScale = 1f
    /**
     * Before scaling, the ring, name, ID pill and QR frames share a horizontal center of 151.5.
     * The badge frame extends 7 units past the secondary avatar on every side.
     */
    val avatarRingFrame = scaledFrame(112.5f, 42f, 78f, 78f)
    val avatarFrame = scaledFrame(119.25f, 49f, 64f, 64f)
    val nameFrame = scaledFrame(20f, 132f, 263f, 39f)
    val idPillFrame = scaledFrame(86.5f, 177f, 130f, 26f)
    val qrFrame = scaledFrame(56.5f, 219f, 190f, 190f)
    val secondaryAvatarFrame = scaledFrame(135f, 300f, 32f, 32f)
    val secondaryAvatarBadgeFrame = scaledFrame(128f, 293f, 46f, 46f)

    const val nameFontSize = 28f * referenceScale
    const val idFontSize = 13f * referenceScale
    const val idLineHeight = 24f * referenceScale
}
