/*
 * Wraps a list of picked URIs, and toString prints them under the label Selected.
 */
package com.torlavel.social.utils

import android.net.Uri

data class SelectedUris(val uris: List<Uri>) {
    override fun toString(): String = "Selected(uris=$uris)"
}
