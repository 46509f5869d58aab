/*
 * Declares a final class here that has no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class u30070oo0u3007o {
}
