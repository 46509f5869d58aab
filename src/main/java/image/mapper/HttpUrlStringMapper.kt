/*
 * Maps an OkHttp HttpUrl to its string form and never returns null.
 */
package image.mapper

import coil.request.Options

import okhttp3.HttpUrl

class HttpUrlStringMapper : Mapper<HttpUrl, String> {
    override fun map(data: HttpUrl, options: Options): String {
        return data.toString()
    }
}
