/*
 * Gives the moment statuses Public, Private and Deleted the codes 1, 2 and 3.
 */
package com.torlavel.social.model

enum class MomentStatus(val value: Int) {
    Public(1),
    Private(2),
    Deleted(3)
}
