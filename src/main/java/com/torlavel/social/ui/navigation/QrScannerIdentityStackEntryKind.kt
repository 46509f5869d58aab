/*
 * Its ProfileGraph constant is a separate thing from the ProfileGraph object in this package.
 */
package com.torlavel.social.ui.navigation

enum class QrScannerIdentityStackEntryKind {
    ProfileGraph,
    Scanner,
    Identity,
    Other,
}
