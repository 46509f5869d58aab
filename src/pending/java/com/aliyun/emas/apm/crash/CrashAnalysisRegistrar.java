/*
 * Registers crash analysis with the component framework. getComponents declares an eager
 * ApmCrashAnalysis component with its required and deferred dependencies, plus a library version
 * entry, and hands this registrar to RegistrarFactory. createInstance is the static entry that
 * builds the instance from a container. The instance is built only when the app's options list
 * ApmCrashAnalysisComponent; otherwise the result is null. The two qualifier fields are shared, so
 * dependency declarations and lookups use identical keys.
 */
package com.aliyun.emas.apm.crash;

import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.annotations.concurrent.Background;
import com.aliyun.emas.apm.annotations.concurrent.Blocking;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.Dependency;
import com.aliyun.emas.apm.components.Qualified;
import com.aliyun.emas.apm.crash.internal.CrashAnalysisAnrComponent;
import com.aliyun.emas.apm.crash.internal.CrashAnalysisNativeComponent;
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagComponent;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import factories.RegistrarFactory;

public class CrashAnalysisRegistrar implements ComponentRegistrar {

    /**
     * Keys for the ExecutorService bindings annotated Background and Blocking; the same objects
     * are used in getComponents and in createAnalysis, so the keys match.
     */
    private final Qualified backgroundQualifier = Qualified.qualified(Background.class, ExecutorService.class);
    private final Qualified blockingQualifier = Qualified.qualified(Blocking.class, ExecutorService.class);


    /**
     * Static bridge that runs createAnalysis on the given registrar and adds no logic of its own.
     */
    public static ApmCrashAnalysis createInstance(CrashAnalysisRegistrar registrar,ComponentContainer container) {
        return registrar.createAnalysis(container);
    }

    private  ApmCrashAnalysis createAnalysis(ComponentContainer componentContainer) {
        // ApmContext is always fetched; every other dependency is fetched only inside the branch
        // below.
        final ApmContext apmContext = componentContainer.get(ApmContext.class);
        ApmCrashAnalysis crashAnalysis = null;
        // 初始化崩溃
        if (apmContext.getOptions().getComponents().contains(ApmCrashAnalysisComponent.class)) {
            final long startMs = System.currentTimeMillis();
            // Points the crash package's static logger at the container's Logger before create
            // runs, so create's log lines go to it.
            com.aliyun.emas.apm.crash.internal.Logger.setLogger(componentContainer.get(Logger.class));
            // Argument order must match ApmCrashAnalysis.create; the two executors come back
            // untyped from the container and are cast here. create can itself return null.
            crashAnalysis = ApmCrashAnalysis.create(
                    apmContext,
                    componentContainer.get(ApmSession.class),
                    componentContainer.getDeferred(CrashAnalysisNativeComponent.class),
                    componentContainer.getDeferred(CrashAnalysisAnrComponent.class),
                    componentContainer.getDeferred(CrashAnalysisLagComponent.class),
                    componentContainer.get(Subscriber.class),
                    componentContainer.get(SettingProvider.class),
                    componentContainer.get(StartupTime.class),
                    componentContainer.get(CustomKeyValueProvider.class),
                    componentContainer.get(Reporter.class),
                    (ExecutorService) componentContainer.get(backgroundQualifier),
                    (ExecutorService) componentContainer.get(blockingQualifier)
            );
            // Wall-clock duration of create; for example, a start of 1000 ms and an end of 1035 ms
            // logs 35 ms.
            final long elapsedMs = System.currentTimeMillis() - startMs;
            com.aliyun.emas.apm.crash.internal.Logger.getLogger()
                    .i("Initializing CrashAnalysis blocked main for " + elapsedMs + " ms");
        }
        return crashAnalysis;
    }

    @Override
    public List<Component<?>> getComponents() {
        // Each dependency fetched in createAnalysis is declared here, direct lookups as required
        // and getDeferred lookups as deferred; keep the two lists in step when adding a lookup.
        return Arrays.asList(
                Component.builder(ApmCrashAnalysis.class)
                        .name("ApmCrashAnalysis")
                        .add(Dependency.required(ApmContext.class))
                        .add(Dependency.required(backgroundQualifier))
                        .add(Dependency.required(blockingQualifier))
                        .add(Dependency.deferred(CrashAnalysisNativeComponent.class))
                        .add(Dependency.deferred(CrashAnalysisAnrComponent.class))
                        .add(Dependency.deferred(CrashAnalysisLagComponent.class))
                        .add(Dependency.required(Subscriber.class))

                        .add(Dependency.required(ApmSession.class))
                        .add(Dependency.required(SettingProvider.class))
                        .add(Dependency.required(StartupTime.class))
                        .add(Dependency.required(CustomKeyValueProvider.class))
                        .add(Dependency.required(Logger.class))
                        .add(Dependency.required(Reporter.class))
                        .factory(new RegistrarFactory(this, 1))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create("ApmCrashAnalysis", "3.9.1"));
    }
}
