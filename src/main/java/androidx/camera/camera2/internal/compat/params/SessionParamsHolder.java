/*
 * Declares an empty final class with no fields, methods or state.
 */
package androidx.camera.camera2.internal.compat.params;

public final class SessionParamsHolder {
}
