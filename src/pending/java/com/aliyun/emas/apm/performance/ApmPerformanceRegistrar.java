/*
 * Registers PerformanceMonitor with the component container, declaring that it needs ApmContext,
 * Subscriber and Logger and is built eagerly in the default app, along with a library version
 * entry. The factory builds the monitor only when ApmPerformanceComponent is listed in the
 * options' components, and it logs how long PerformanceMonitor.create took.
 */
package com.aliyun.emas.apm.performance;

import androidx.annotation.NonNull;

import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.Dependency;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * 启动入口，注入的入口
 */
public class ApmPerformanceRegistrar implements ComponentRegistrar {
    @Override
    @NonNull
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(PerformanceMonitor.class)
                        .name("ApmPerformance")
                        .add( Dependency.required(ApmContext.class))
                        .add( Dependency.required( Subscriber.class))
                        .add(Dependency.required(  Logger.class))
                        .factory( container -> createComponent(container))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create("ApmPerformance", "2.3.0")
        );
    }

    private PerformanceMonitor createComponent(ComponentContainer container) {
        ApmContext apmContext = container.get(ApmContext.class);
        ApmOptions options = apmContext.getOptions();
        // If the options don't list ApmPerformanceComponent, no monitor is built and null becomes
        // the component instance.
        if(options.getComponents().contains( ApmPerformanceComponent.class )) {
            Logger performanceLogger = container.get(Logger.class).getLogger("Performance");
            // The wall-clock milliseconds around create are logged as the startup cost.
            long start = System.currentTimeMillis();
            PerformanceMonitor performanceMonitor = PerformanceMonitor.create( apmContext, container.get( Subscriber.class) );
            long spend = System.currentTimeMillis() - start;
            performanceLogger.i("Initializing Performance blocked main for " + spend + " ms");
            return performanceMonitor;
        }
        return null;
    }

}
