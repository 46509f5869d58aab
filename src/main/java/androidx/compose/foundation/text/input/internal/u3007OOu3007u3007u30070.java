/*
 * Declares a final class here that has no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class u3007OOu3007u3007u30070 {
}
