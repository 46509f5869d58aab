/*
 * Scanner and Identity share names with constants in QrScannerIdentityStackEntryKind, but this is
 * a separate type.
 */
package com.torlavel.social.ui.navigation

enum class QrScannerIdentityTarget {
    Scanner,
    Identity,
}
