/*
 * Wraps one reflective call to a public single-argument method and turns any reflection failure
 * into an IllegalStateException named after the method.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import java.lang.reflect.Method;

/**
 * A reflective single-argument call.
 */
public final class Oou30070 {
    private Oou30070() {
    }

    /**
     * Calls target's public method of that name taking one argument of paramType, and returns its
     * result as returnType. A failure of the call throws an IllegalStateException.
     */
    public static <R> R I1I(Object target, String methodName, Class<R> returnType, Class<?> paramType, Object arg) {
        try {
            // getMethod finds public methods only, inherited ones included, and matches paramType
            // exactly. A subclass of the declared parameter type fails with NoSuchMethodException.
            Method method = target.getClass().getMethod(methodName, paramType);
            // An exception thrown by the target method arrives wrapped and is caught below. A
            // result of the wrong type makes cast throw ClassCastException, which is not caught. A
            // null result comes back as null.
            return returnType.cast(method.invoke(target, arg));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(methodName + " failed", e);
        }
    }
}
