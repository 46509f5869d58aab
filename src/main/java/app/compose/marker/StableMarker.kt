/*
 * Declares an empty marker class that holds no state or behavior.
 */
package app.compose.marker

class StableMarker
