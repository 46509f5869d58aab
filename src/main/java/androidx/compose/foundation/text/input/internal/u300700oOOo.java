/*
 * Declares a final class in this package with no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class u300700oOOo {
}
