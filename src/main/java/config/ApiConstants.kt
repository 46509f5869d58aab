/*
 * Read from Constants on every access, not copied once when this object loads.
 */
package config

import com.android.cs_service.Constants

/**
 * Base URL of the auth module's API: the app-wide one from Constants.
 */
object ApiConstants {
    val BASE_URL: String
        get() = Constants.BASE_URL.orEmpty()
}
