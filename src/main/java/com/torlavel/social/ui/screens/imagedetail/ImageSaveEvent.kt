/*
 * One-shot signals that the view model sends through its event channel.
 */
package com.torlavel.social.ui.screens.imagedetail

internal sealed interface ImageSaveEvent {
    object SaveSucceeded : ImageSaveEvent
    object SaveFailed : ImageSaveEvent
    object RequestPermission : ImageSaveEvent
}
