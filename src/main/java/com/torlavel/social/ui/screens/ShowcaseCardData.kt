/*
 * Immutable holder for the five string fields of one showcase card.
 */
package com.torlavel.social.ui.screens

data class ShowcaseCardData(
    val avatarUrl: String,
    val name: String,
    val gender: String,
    val demand: String,
    val color: String
)
