/*
 * Parses any string into a Uri. Uri.parse does not validate its input, so this mapper never
 * returns null.
 */
package image.mapper

import android.net.Uri

import coil.request.Options

/** Convert [String]s to [Uri]s. */
class StringUriMapper : Mapper<String, Uri> {
    override fun map(data: String, options: Options): Uri {
        return Uri.parse(data)
    }
}
