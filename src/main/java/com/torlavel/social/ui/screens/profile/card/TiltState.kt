/*
 * Holds the per-axis base and offset for the tilt effect. Writers here lock on the instance.
 */
package com.torlavel.social.ui.screens.profile.card

internal class TiltState {
    var baseX: Double? = null
    var baseY: Double? = null
    var offsetX: Double? = null
    var offsetY: Double? = null
}
