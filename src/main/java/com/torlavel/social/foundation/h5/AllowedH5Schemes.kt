/*
 * Decides whether a URL scheme is accepted, case-insensitively: HttpsOnly accepts only "https",
 * and HttpAndHttps also accepts "http".
 */
package com.torlavel.social.foundation.h5

internal enum class AllowedH5Schemes {
    HttpAndHttps,
    HttpsOnly;

    fun allows(scheme: String): Boolean = when (this) {
        HttpAndHttps -> scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
        HttpsOnly -> scheme.equals("https", ignoreCase = true)
    }
}
