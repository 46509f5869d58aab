/*
 * Declares a final class in this package with no fields or methods.
 */
package androidx.compose.foundation.text.input.internal;

public final class u3007O8O00oou3007 {
}
