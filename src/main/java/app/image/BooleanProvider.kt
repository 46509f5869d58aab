/*
 * Functional interface with a single method yielding a nullable Boolean, so lambdas can implement
 * it.
 */
package app.image

fun interface BooleanProvider {
    fun provide(): Boolean?
}
