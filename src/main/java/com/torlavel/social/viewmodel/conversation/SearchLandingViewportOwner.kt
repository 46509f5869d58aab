/*
 * Three possible owners of the conversation viewport. The entries carry no data.
 */
package com.torlavel.social.viewmodel.conversation

internal enum class SearchLandingViewportOwner {
    SearchLanding,
    User,
    Latest,
}
