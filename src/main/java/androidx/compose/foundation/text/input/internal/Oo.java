/*
 * Holds a single static method whose body does nothing when called.
 */
package androidx.compose.foundation.text.input.internal;

public final class Oo {

    public static void ILil() {
    }
}
