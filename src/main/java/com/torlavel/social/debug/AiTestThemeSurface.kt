/*
 * Maps each theme surface constant to its own lowercase string token.
 */
package com.torlavel.social.debug

enum class AiTestThemeSurface(val token: String) {
    Sug("sug"),
    Dispatched("dispatched"),
    Egg("egg"),
}
