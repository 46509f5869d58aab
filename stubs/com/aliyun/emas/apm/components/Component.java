// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.components.Component): a component's name, interfaces, dependencies and
// factory.
package com.aliyun.emas.apm.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Component<T> {
    private final String name;
    private final List<Class<? super T>> providedInterfaces;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean eager;

    private Component(String name, List<Class<? super T>> providedInterfaces, List<Dependency> dependencies,
            ComponentFactory<T> factory, boolean eager) {
        this.name = name;
        this.providedInterfaces = providedInterfaces;
        this.dependencies = dependencies;
        this.factory = factory;
        this.eager = eager;
    }

    @SafeVarargs
    public static <T> Builder<T> builder(Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        Builder<T> builder = new Builder<>();
        builder.interfaces.add(anInterface);
        Collections.addAll(builder.interfaces, additionalInterfaces);
        return builder;
    }

    /** A component that holds the given value. */
    @SafeVarargs
    public static <T> Component<T> of(T value, Class<T> anInterface, Class<? super T>... additionalInterfaces) {
        return builder(anInterface, additionalInterfaces).factory(container -> value).build();
    }

    /** The factory body of a component made by {@link #of}: the held value. */
    public static Object b(Object value, ComponentContainer container) {
        return value;
    }

    public String getName() {
        return name;
    }

    public List<Class<? super T>> getProvidedInterfaces() {
        return providedInterfaces;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public boolean isEagerInDefaultApp() {
        return eager;
    }

    public Component<T> withFactory(ComponentFactory<T> newFactory) {
        return new Component<>(name, providedInterfaces, dependencies, newFactory, eager);
    }

    public static final class Builder<T> {
        private final List<Class<? super T>> interfaces = new ArrayList<>();
        private final List<Dependency> dependencies = new ArrayList<>();
        private String name;
        private ComponentFactory<T> factory;
        private boolean eager;

        private Builder() {
        }

        public Builder<T> name(String name) {
            this.name = name;
            return this;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> eagerInDefaultApp() {
            eager = true;
            return this;
        }

        public Component<T> build() {
            return new Component<>(name, new ArrayList<>(interfaces), new ArrayList<>(dependencies), factory, eager);
        }
    }
}
