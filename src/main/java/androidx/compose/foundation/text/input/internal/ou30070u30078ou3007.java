/*
 * Declares a final class here that has no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class ou30070u30078ou3007 {
}
