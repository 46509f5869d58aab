/*
 * Adds to ImageSource a suspending gate that the writer calls once per save stage.
 */
package com.torlavel.social.image

import com.torlavel.social.model.platform.ImageSaveAdmissionStage

/**
 * A content source that gates the save: the writer waits at each stage until the source admits
 * it, and the source throws to refuse.
 */
internal interface ImageSaveAdmissionSource : ImageSource {
    /**
     * Suspends until the given stage may go ahead.
     */
    suspend fun awaitAdmission(stage: ImageSaveAdmissionStage)
}
