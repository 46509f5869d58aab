/*
 * Wraps the factory of each named component so that creating it runs inside a TraceSection
 * labelled with the component's name. Unnamed components pass through unchanged, and the order of
 * the list is kept.
 */
package com.aliyun.emas.apm;

import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingRegistrarProcessor implements ComponentRegistrarProcessor {
    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        final List components = new ArrayList();
        for (Component component : registrar.getComponents()) {
            final String name = component.getName();
            if (name != null) {
                // The loop variable is reassigned below, so the lambda captures this final copy of
                // the unwrapped component.
                final Component original = component;
                component = original.withFactory(container -> createTracedComponent(name, original, container));
            }
            components.add(component);
        }
        return components;
    }

    private static Object createTracedComponent(String name, Component component, ComponentContainer container) {
        try {
            TraceSection.begin(name);
            return component.getFactory().create(container);
        } finally {
            TraceSection.end();
        }
    }
}
