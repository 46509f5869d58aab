/*
 * Wraps the ordered list of MenuItem entries that make up one menu.
 */
package app.menu

data class Menu(
    val items: List<MenuItem>
)
