/*
 * Lists the three outcomes of a legacy gallery write-permission decision.
 */
package com.torlavel.social.image

enum class LegacyGalleryWritePermissionEffect {
    RequestPermission,
    Save,
    Denied,
}
