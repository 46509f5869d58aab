/*
 * Declares a final class in this package with no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class u300788O8008u3007 {
}
