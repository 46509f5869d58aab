// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.components.Dependency): what a component needs from the container.
package com.aliyun.emas.apm.components;

public final class Dependency {
    public static final int REQUIRED = 1;
    public static final int DEFERRED = 2;

    private final Qualified<?> anInterface;
    private final int type;

    private Dependency(Qualified<?> anInterface, int type) {
        this.anInterface = anInterface;
        this.type = type;
    }

    public static Dependency required(Class<?> anInterface) {
        return new Dependency(Qualified.unqualified(anInterface), REQUIRED);
    }

    public static Dependency required(Qualified<?> anInterface) {
        return new Dependency(anInterface, REQUIRED);
    }

    public static Dependency deferred(Class<?> anInterface) {
        return new Dependency(Qualified.unqualified(anInterface), DEFERRED);
    }

    public Qualified<?> getInterface() {
        return anInterface;
    }

    public boolean isDeferred() {
        return type == DEFERRED;
    }
}
