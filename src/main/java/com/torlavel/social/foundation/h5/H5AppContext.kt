/*
 * Holds the app and device context handed to H5 pages: bridge and app versions, platform, source,
 * timezone and capability list, with identifying fields kept out of its string form.
 */
package com.torlavel.social.foundation.h5

data class H5AppContext(
    val bridgeVersion: String,
    val platform: H5Platform,
    val source: Int,
    val appVersion: String,
    val installId: String,
    val device: String,
    val timezone: String,
    val capabilities: List<String>,
) {
    /**
     * installId and device always print as <redacted>, so logging this object does not expose
     * them. The other fields print as they are.
     */
    override fun toString(): String {
        return "H5AppContext(" +
            "bridgeVersion=$bridgeVersion, " +
            "platform=$platform, " +
            "source=$source, " +
            "appVersion=$appVersion, " +
            "installId=<redacted>, " +
            "device=<redacted>, " +
            "timezone=$timezone, " +
            "capabilities=$capabilities" +
            ")"
    }
}
