/*
 * Share payloads for an activity page or a plain link, both exposing a url through the sealed
 * interface.
 */
package com.torlavel.social.foundation.h5

sealed interface H5SharePayload {
    val url: String

    data class H5ActivityPagePayload(
        val activityId: String,
        override val url: String,
        val title: String,
        val description: String?,
        val approvedImageUrl: String?
    ) : H5SharePayload {
        /**
         * Hides the ID, URL and title and reports only whether description and image are present.
         */
        override fun toString(): String =
            "H5SharePayload.ActivityPage(activityId=<redacted>, url=<redacted>, title=<redacted>, " +
                "hasDescription=${description != null}, hasApprovedImage=${approvedImageUrl != null})"
    }

    data class H5LinkPayload(
        override val url: String,
        val title: String? = null,
        val description: String? = null,
        val approvedImageUrl: String? = null
    ) : H5SharePayload {
        /**
         * Prints only a redacted URL; title, description and image are left out entirely.
         */
        override fun toString(): String = "H5SharePayload.Link(url=<redacted>)"
    }
}
