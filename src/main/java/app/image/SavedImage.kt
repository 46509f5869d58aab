/*
 * Holds the string uri of a saved image, and equality compares that uri.
 */
package app.image

data class SavedImage(
    val uri: String
)
