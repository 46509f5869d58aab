/*
 * Wraps a document id string in an inline value class, so it stays distinct from plain strings
 * without an extra object.
 */
package com.torlavel.social.foundation.h5

@JvmInline
value class H5DocumentId(val value: String) {
    override fun toString(): String = "H5DocumentId(value=$value)"
}
