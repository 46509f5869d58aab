package image.mapper

import android.content.ContentResolver
import android.net.Uri

import coil.request.Options

import java.io.File

/** Convert [Uri]s with a file system scheme to [File]s. */
class FileUriMapper : Mapper<Uri, File> {
    override fun map(data: Uri, options: Options): File? {
        // Don't handle 'file' scheme URIs to the android_asset directory.
        val androidAssetScheme = data.scheme == ContentResolver.SCHEME_FILE
            && data.pathSegments.firstOrNull() == "android_asset"

        val fileSystemPath = (data.scheme == null || data.scheme == ContentResolver.SCHEME_FILE)
            && data.path.orEmpty().startsWith('/') && data.pathSegments.firstOrNull() != null

        return if (androidAssetScheme || !fileSystemPath) {
            null
        } else if (data.scheme != ContentResolver.SCHEME_FILE) {
            // With no scheme, the whole URI string is used as the path.
            File(data.toString())
        } else {
            data.path?.let(::File)
        }
    }
}
