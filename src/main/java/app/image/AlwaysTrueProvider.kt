/*
 * Supplies a BooleanProvider singleton whose provide call always returns true.
 */
package app.image

object AlwaysTrueProvider : BooleanProvider {
    override fun provide(): Boolean? = true
}
