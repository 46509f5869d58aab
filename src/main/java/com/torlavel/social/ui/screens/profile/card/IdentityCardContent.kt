/*
 * Card data whose ownerUserId and qrUrl decide QR visibility in IdentityCardQrVisibility.
 */
package com.torlavel.social.ui.screens.profile.card

data class IdentityCardContent(
    val ownerUserId: String,
    val nickname: String,
    val avatarUrl: String,
    val taraAvatarUrl: String,
    val taraNumber: String,
    val title: String,
    val mainSkill: String,
    val taraColorHexes: List<String>,
    val qrUrl: String?,
)
