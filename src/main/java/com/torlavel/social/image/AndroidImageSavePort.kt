/*
 * Saves an image source to the device by opening it and passing the opened data to a MediaStore
 * writer, with both steps run on the injected IO dispatcher.
 */
package com.torlavel.social.image

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

public class AndroidImageSavePort internal constructor(
    private val sourceOpener: ImageSourceOpener,
    private val mediaStoreImageWriter: MediaStoreImageWriter,
    private val ioDispatcher: CoroutineDispatcher,
) : ImageSourceModel.ImageSavePort {
    /**
     * The port-level save uses the ImageSourceModel.Admission value itself as the admission.
     */
    override suspend fun save(source: ImageSourceModel.Source): Result<ImageSourceModel.SaveResult> = saveAdmitted(
        source = source,
        admission = ImageSourceModel.Admission,
    )

    public suspend fun saveAdmitted(
        source: ImageSourceModel.Source,
        admission: ImageSourceModel.Admission,
    ): Result<ImageSourceModel.SaveResult> = withContext(ioDispatcher) {
        // An open failure leaves withContext early with that same failure, so the writer is never
        // called.
        val opened = sourceOpener.open(source).getOrElse { return@withContext Result.failure(it) }
        // The writer's Result is returned as is.
        mediaStoreImageWriter.write(opened, admission)
    }
}
