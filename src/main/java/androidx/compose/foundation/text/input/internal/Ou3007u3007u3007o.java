/*
 * Declares a final class in this package with no members at all.
 */
package androidx.compose.foundation.text.input.internal;

public final class Ou3007u3007u3007o {
}
