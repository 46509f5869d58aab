/*
 * Adapts a plain page callback to the suspend form and forwards each selected page index.
 */
package com.torlavel.social.ui.screens.profile.widget

internal class TaraDemandImagePageSelected(
    private val onPageSelected: (Int) -> Unit,
) : suspend (Int) -> Unit {
    override suspend fun invoke(p1: Int) {
        onPageSelected(p1)
    }
}
