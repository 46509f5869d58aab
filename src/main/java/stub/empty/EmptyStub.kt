/*
 * Declares an empty class with no members, state or behavior.
 */
package stub.empty

class EmptyStub
