/*
 * Distinguishes the two dispatch kinds, Auto and Manual, as plain constants with no data.
 */
package com.torlavel.social.viewmodel.taranet

enum class MomentFeedDispatchKind {
    Auto,
    Manual,
}
