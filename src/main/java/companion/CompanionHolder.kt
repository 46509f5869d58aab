/*
 * Declares a class whose only member is an empty companion object.
 */
package companion

class CompanionHolder {
    companion object
}
