/*
 * Names four native destination kinds, including the H5 container itself.
 */
package com.torlavel.social.foundation.h5

enum class H5NativeDestinationKind {
    H5Container,
    UserProfile,
    TaraSkill,
    ConversationDetail,
}
