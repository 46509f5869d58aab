/*
 * Declares a final class in this package with no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class oo0u3007OOu3007O8 {
}
