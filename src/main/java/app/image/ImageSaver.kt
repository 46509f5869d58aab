/*
 * Suspending interface that saves a Source and wraps the SavedImage in a Result.
 */
package app.image

interface ImageSaver {
    suspend fun save(source: Source): Result<SavedImage>
}
