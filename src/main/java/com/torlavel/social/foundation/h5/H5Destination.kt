/*
 * Describes where an H5 page leads: either an activity page with display metadata or a bare link.
 * Each variant overrides toString to print its fields by name.
 */
package com.torlavel.social.foundation.h5

sealed interface H5Destination {
    /**
     * activityId, link and title are required, while subtitle and coverUrl may be null when the
     * activity has none.
     */
    data class ActivityPage(
        val activityId: String,
        val link: String,
        val title: String,
        val subtitle: String?,
        val coverUrl: String?,
    ) : H5Destination {
        override fun toString(): String {
            return "ActivityPage(" +
                "activityId=$activityId, " +
                "link=$link, " +
                "title=$title, " +
                "subtitle=$subtitle, " +
                "coverUrl=$coverUrl" +
                ")"
        }
    }

    data class Link(
        val link: String,
    ) : H5Destination {
        override fun toString(): String = "Link(link=$link)"
    }
}
