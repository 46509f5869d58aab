package com.google.android.gms.internal.mlkit_vision_common;

import java.lang.reflect.Method;

/**
 * Checks that the generated dependency-injection code runs (a provided value must not be null, a
 * builder's required value must be set) and a reflective single-argument call.
 */
public final class Oou30070 {
    private Oou30070() {
    }

    /** Returns the provided value; a null one throws. */
    public static <T> T ILil(T reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return reference;
    }

    /** Throws when a builder's required value was not set. */
    public static <T> void IL1Iii(Object requirement, Class<T> type) {
        if (requirement == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    /**
     * Calls target's public method of that name taking one argument of paramType, and returns its
     * result as returnType. A failure of the call throws an IllegalStateException.
     */
    public static <R> R I1I(Object target, String methodName, Class<R> returnType, Class<?> paramType, Object arg) {
        try {
            Method method = target.getClass().getMethod(methodName, paramType);
            return returnType.cast(method.invoke(target, arg));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(methodName + " failed", e);
        }
    }
}
