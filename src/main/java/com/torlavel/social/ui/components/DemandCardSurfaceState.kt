/*
 * Holds a demand card's current gesture surface, which starts as Regular.
 */
package com.torlavel.social.ui.components

internal class DemandCardSurfaceState {
    @JvmField
    var surface: DemandCardGestureSurface = DemandCardGestureSurface.Regular
}
