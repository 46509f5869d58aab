/*
 * Holds the current user's profile fields for H5 pages. title and taraNumber may be null.
 */
package com.torlavel.social.foundation.h5

data class H5CurrentUserProfileContext(
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val title: String?,
    val taraNumber: String?,
) {
    /**
     * Unlike H5AppContext, nothing is redacted here: every field prints as is, and a null prints
     * as null.
     */
    override fun toString(): String {
        return "H5CurrentUserProfileContext(" +
            "userId=$userId, " +
            "nickname=$nickname, " +
            "avatarUrl=$avatarUrl, " +
            "title=$title, " +
            "taraNumber=$taraNumber" +
            ")"
    }
}
