/*
 * Builds the click callback for one image of a demand. It passes that image's index along with the
 * full original and thumbnail URL lists.
 */
package com.torlavel.social.ui.screens.taranet.widget

import app.social.model.UserDemand

internal class DemandCardImageClickAction(
    private val ownerDemand: UserDemand,
    private val onImageClick: (Int, List<String>, List<String>) -> Unit,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        // Both lists are mapped from the same images list, so they share order and length and the
        // index points at the same image in each.
        onImageClick(
            index,
            ownerDemand.images.map {
                    image ->
                image.origUrl
            },
            ownerDemand.images.map {
                    image ->
                image.thumbUrl
            }
        )
    }
}
