/*
 * Maps integer codes to moment feed filters, and fromValue returns null for any unknown code.
 */
package com.torlavel.social.model

enum class MomentFeedFilter(val value: Int) {
    AddedTara(1),
    MutualTara(2);

    companion object {
        fun fromValue(value: Int): MomentFeedFilter? {
            return values().find { it.value == value }
        }
    }
}
