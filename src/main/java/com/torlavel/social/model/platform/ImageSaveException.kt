/*
 * Lists distinct causes of a failed image save as subclasses of a sealed exception, so callers can
 * match every cause exhaustively in a when.
 */
package com.torlavel.social.model.platform

/**
 * Ways in which saving one image can fail.
 */
sealed class ImageSaveException : Exception() {
    class InvalidSource : ImageSaveException()
    class SourceOpenFailed : ImageSaveException()
    class NonImageContent : ImageSaveException()
    class DestinationWriteFailed : ImageSaveException()
    class PublishFailed : ImageSaveException()
    class AdmissionRejected : ImageSaveException()
    class PermissionRequired : ImageSaveException()
}
