package image.mapper

import android.content.ContentResolver
import android.net.Uri

import coil.request.Options

/**
 * A [Mapper] that converts [Uri]'s with the [ContentResolver.SCHEME_ANDROID_RESOURCE] scheme and a resource name
 * to [Uri]s that carry the resource ID.
 */
class ResourceUriMapper : Mapper<Uri, Uri> {

    override fun map(data: Uri, options: Options): Uri? = with(data) {
        if (!(scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
                && (!authority.isNullOrBlank() && pathSegments.size == 2))
        ) {
            return null
        }
        val packageName = authority.orEmpty()
        val resources = options.context.packageManager.getResourcesForApplication(packageName)
        val type = pathSegments[0]
        val name = pathSegments[1]
        val id = resources.getIdentifier(
            /* name = */ name,
            /* defType = */ type,
            /* defPackage = */ packageName
        )
        // getIdentifier returns 0 for an unknown name, so a URI of the right shape that names no
        // resource throws rather than returning null.
        check(id != 0) { "Invalid android.resource URI: $this" }
        Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$id")
    }
}
