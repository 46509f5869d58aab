/*
 * Turns a resource ID into an android.resource URI under the app's own package name. It returns
 * null when the ID names no resource, so other mappers can try the input.
 */
package image.mapper

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri

import coil.request.Options

/** Convert raw resource IDs to [Uri]s. */
class ResourceIdMapper : Mapper<Int, Uri> {
    override fun map(data: Int, options: Options): Uri? {
        // getResourceEntryName throws NotFoundException for an unknown ID, and that exception
        // becomes false here.
        val isValid = try {
            options.context.resources.getResourceEntryName(data) != null
        } catch (e: Resources.NotFoundException) {
            false
        }
        if (!isValid) return null
        val context = options.context
        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$data")
    }
}
