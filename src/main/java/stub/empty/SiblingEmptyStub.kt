/*
 * Declares a second memberless class alongside EmptyStub in the same package.
 */
package stub.empty

class SiblingEmptyStub
