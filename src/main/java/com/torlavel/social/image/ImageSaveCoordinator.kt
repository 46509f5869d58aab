/*
 * Thin entry point that forwards an image save to the injected port and returns its Result
 * unchanged.
 */
package com.torlavel.social.image

public class ImageSaveCoordinator(
    private val imageSavePort: ImageSourceModel.ImageSavePort,
) {
    public suspend fun save(
        source: ImageSourceModel.Source,
    ): Result<ImageSourceModel.SaveResult> = imageSavePort.save(source = source)
}
