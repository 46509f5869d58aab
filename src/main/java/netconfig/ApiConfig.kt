/*
 * Reads Constants on every access, and a null base URL becomes an empty string.
 */
package netconfig

import com.android.cs_service.Constants

/**
 * Base URL of the chat module's API: the app-wide one from Constants.
 */
object ApiConfig {
    val BASE_URL: String
        get() = Constants.BASE_URL.orEmpty()
}
