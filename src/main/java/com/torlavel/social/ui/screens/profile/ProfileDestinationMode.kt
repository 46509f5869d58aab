/*
 * Lists the three modes a profile destination can be in: Loading, Self or Guest.
 */
package com.torlavel.social.ui.screens.profile

enum class ProfileDestinationMode {
    Loading,
    Self,
    Guest,
}
