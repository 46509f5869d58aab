/*
 * Wraps a single moment identifier in a data class with value equality.
 */
package com.torlavel.social.data.interaction

data class MomentDetailEntry(
    val momentId: String
)
