/*
 * Scene codes whose value integer fills the scene field of recommendation requests.
 */
package com.torlavel.social.model

enum class RecommendScene(val value: Int) {
    WORLD(1)
}
