/*
 * Declares a final class in this package with no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class o0o8u3007 {
}
