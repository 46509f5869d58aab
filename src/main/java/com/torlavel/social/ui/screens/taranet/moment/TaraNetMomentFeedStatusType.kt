/*
 * Separates the Empty and NetworkError feed states; when expressions over it must cover both.
 */
package com.torlavel.social.ui.screens.taranet.moment

enum class TaraNetMomentFeedStatusType { Empty, NetworkError }
