/*
 * Holds no members; its public constructor throws NullPointerException, so every attempt to create
 * an instance fails.
 */
package app.api.internal;

public final class ApiConstants {
    public ApiConstants() {
        throw new NullPointerException();
    }
}
