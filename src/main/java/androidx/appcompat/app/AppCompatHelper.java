/*
 * Declares an empty final class with no fields, methods or state.
 */
package androidx.appcompat.app;

public final class AppCompatHelper {
}
