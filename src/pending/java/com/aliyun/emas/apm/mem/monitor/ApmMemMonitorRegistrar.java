/*
 * Registers the memory monitor with the component framework. getComponents declares ApmMemMonitor
 * with ten required dependencies and a factory, along with a library-version component. The
 * factory builds the monitor only when ApmMemMonitorComponent is listed in the context options;
 * otherwise it yields null, and ApmMemMonitor.getInstance then throws. The component is marked
 * eager in the default app, and the factory logs the wall-clock time it took to create the
 * monitor.
 */
package com.aliyun.emas.apm.mem.monitor;

import androidx.annotation.NonNull;

import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.Dependency;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;
import com.aliyun.emas.apm.user.UserProvider;

import java.util.Arrays;
import java.util.List;

/**
 * 【core】ApmMemMonitorRegistrar 组件注册类
 */
public class ApmMemMonitorRegistrar implements ComponentRegistrar {
    /**
     * 创建组件实例
     */
    private ApmMemMonitor create(ComponentContainer container) {
        ApmContext apmContext = container.get(ApmContext.class);
        // This is an opt-in check on the class itself. Without it there is no instance, no logger,
        // and the core never starts.
        if (apmContext.getOptions().getComponents().contains(ApmMemMonitorComponent.class)) {
            // A child logger tagged "MemMonitor" is passed down to the core, the work handler and
            // the shared stores.
            Logger logger = container.get(Logger.class).getLogger("MemMonitor");
            long startTime = System.currentTimeMillis();
            ApmMemMonitor memMonitor = ApmMemMonitor.create(
                    apmContext,
                    container.get(ApmSession.class),
                    container.get(SettingProvider.class),
                    container.get(Subscriber.class),
                    container.get(Reporter.class),
                    container.get(UserProvider.class),
                    container.get(ApmOptions.class),
                    container.get(StartupTime.class),
                    container.get(CustomKeyValueProvider.class),
                    logger);
            // The timing covers create, including initialize and start2. start2 defers its main
            // work to the rule's success listener, so most of the cost here is wiring.
            long cost = System.currentTimeMillis() - startTime;
            logger.i("Initializing MemMonitor blocked main for " + cost + " ms");
            return memMonitor;
        }
        return null;
    }

    @NonNull
    @Override
    public List<Component<?>> getComponents() {
        // The dependency list mirrors the container.get calls in create, so a new parameter needs
        // a matching Dependency.required. The library name and version here are the same as the
        // ones MemMonitorCore writes into the .sdk file, so they change together.
        return Arrays.asList(
                Component.builder(ApmMemMonitor.class)
                        .name("ApmMemMonitor")
                        .add(Dependency.required(ApmContext.class))
                        .add(Dependency.required(Subscriber.class))
                        .add(Dependency.required(ApmSession.class))
                        .add(Dependency.required(SettingProvider.class))
                        .add(Dependency.required(Reporter.class))
                        .add(Dependency.required(Logger.class))
                        .add(Dependency.required(UserProvider.class))
                        .add(Dependency.required(ApmOptions.class))
                        .add(Dependency.required(StartupTime.class))
                        .add(Dependency.required(CustomKeyValueProvider.class))
                        .factory(container -> create(container))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create("ApmMemMonitor", "1.4.1"));
    }
}
