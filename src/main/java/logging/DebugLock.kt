/*
 * Declares an empty class that has no state or members of its own.
 */
package logging

class DebugLock
