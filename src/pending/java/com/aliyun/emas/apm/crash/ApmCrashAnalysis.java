/*
 * Public entry point of crash analysis. The static create method builds the collaborators (file
 * store, user metadata, id manager, native, ANR and lag adapters, and a single-thread handler
 * executor) into a CrashAnalysisCore. It then reads package info, registers the background
 * executor, installs the crash setting transform and runs initialization. The resulting instance
 * forwards every logging, exception and custom-key call to that core. getInstance looks the object
 * up in the ApmContext component registry.
 */
package com.aliyun.emas.apm.crash;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.crash.internal.Logger;
import com.aliyun.emas.apm.crash.internal.persistence.FileStore;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.inject.Deferred;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.util.concurrent.ExecutorService;

public class ApmCrashAnalysis {

    /**
     * The core that does the actual work; it is set once in the constructor, and every public
     * instance method forwards to it.
     */
    final CrashAnalysisCore delegate;

    private ApmCrashAnalysis(CrashAnalysisCore core) {
        delegate = core;
    }

    /**
     * Returns null rather than throwing when the package info lookup fails. The order of steps
     * matters: the transform is registered before the core is initialized, and background
     * initialization starts only after that.
     */
    public static ApmCrashAnalysis create(ApmContext apmContext,
                                          ApmSession apmSession,
                                          Deferred deferredCrashAnalysisNativeAdapter,
                                          Deferred deferredCrashAnalysisAnrAdapter,
                                          Deferred deferredCrashAnalysisLagAdapterAnr,
                                          Subscriber subscriber,
                                          SettingProvider settingProvider,
                                          StartupTime startupTime,
                                          CustomKeyValueProvider customKeyValueProvider,
                                          Reporter reporter,
                                          ExecutorService backgroundExecutorService,
                                          ExecutorService blockingExecutorService) {

        final Context applicationContext = apmContext.getApplicationContext();
        final String packageName = applicationContext.getPackageName();
        Logger.getLogger().i("Initializing Apm Crash Analysis " + CrashAnalysisCore.getVersion() + " for " + packageName);

        final FileStore fileStore = new FileStore(applicationContext);
        final UserMetadata userMetadata = new UserMetadata(apmContext);
        // The id manager gets the app key, secret and session from the options, and shares the
        // same UserMetadata instance that is later handed to the core.
        final IdManager idManager = new IdManager(applicationContext, packageName, apmContext.getOptions().getAppKey(),apmContext.getOptions().getAppSecret(),apmSession, userMetadata);

        // Each Deferred handle is wrapped in its adapter here without being resolved.
        CrashAnalysisNativeAdapter crashAnalysisNativeAdapter = new CrashAnalysisNativeAdapter(deferredCrashAnalysisNativeAdapter);
        CrashAnalysisAnrAdapter crashAnalysisAnrAdapter = new CrashAnalysisAnrAdapter(deferredCrashAnalysisAnrAdapter);
        CrashAnalysisLagAdapter crashAnalysisLagAdapter = new CrashAnalysisLagAdapter(deferredCrashAnalysisLagAdapterAnr);

        // create excutorService for exception handling
        final ExecutorService crashHandlerExecutor = ExecutorUtils.newSingleThreadExecutor("Crash Analysis Exception Handler");
        // The core is built before app info is read; if that read fails, create returns null and
        // this core is not exposed.
        final CrashAnalysisCore delegate = new CrashAnalysisCore(apmContext,
                                           idManager,
                                           crashAnalysisNativeAdapter,
                                           crashAnalysisAnrAdapter,
                                           crashAnalysisLagAdapter,
                                           userMetadata,
                                           fileStore,
                                           crashHandlerExecutor,
                                           subscriber,
                                           startupTime,
                                           customKeyValueProvider,
                                           reporter);
        final String appIdentifier = apmContext.getOptions().getApplicationId();
        final PlatformDetector platformDetector = new PlatformDetector(applicationContext);

        AppInfo2 appInfo;
        try {
            appInfo = AppInfo2.create(applicationContext, idManager, apmContext.getOptions().getChannel(), platformDetector);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getLogger().e("Error retrieving app package info.", e);
            return null;
        }
        Logger.getLogger().v("Installer package name is: " + appInfo.installerPackageName);

        // Registers the shared background executor with ExecutorUtils before initialization
        // starts.
        ExecutorUtils.registerExecutor(backgroundExecutorService);

        // Registered before the provider is passed to initialize, so any crash settings read
        // during initialization go through CrashSettingTransform.
        settingProvider.setTransform("crash", new CrashSettingTransform());

        // The same promise goes to initialize and, on success, to startBackgroundInitialization,
        // which links the two phases.
        final CrashInitPromise promise = CrashInitPromise.create();
        final boolean didInitialize = delegate.initialize(appInfo, settingProvider, promise);


        // Background initialization runs only when the synchronous step reports success; a wrapper
        // is returned in either case.
        if (didInitialize) {
            delegate.startBackgroundInitialization(promise, settingProvider);
        }

        return new ApmCrashAnalysis(delegate);
    }

    @NonNull
    public static ApmCrashAnalysis getInstance() {
        ApmCrashAnalysis apmCrashAnalysis = ApmContext.getInstance().get(ApmCrashAnalysis.class);
        if (apmCrashAnalysis == null) {
            throw new NullPointerException("ApmCrashAnalysis component is not present.");
        }
        return apmCrashAnalysis;
    }


    public void log(@NonNull String log) {
        delegate.log(log);
    }

    public void recordException(@NonNull Throwable throwable) {
        delegate.recordException(throwable);
    }

    /**
     * Each typed overload converts its value with the matching toString, so the core receives only
     * strings; for example true becomes "true" and 1.5 becomes "1.5".
     */
    public void setCustomKey(@NonNull String key, boolean value) {
        delegate.setCustomKey(key, Boolean.toString(value));
    }

    /**
     * Passes the wrapper's inner keysAndValues field straight to the core.
     */
    public void setCustomKeys(@NonNull CustomKeysAndValues keysAndValues) {
        delegate.setCustomKeys(keysAndValues.keysAndValues);
    }

    public void setUserId(@NonNull String identifier) {
        delegate.setUserId(identifier);
    }

    /**
     * A structured ExceptionModel goes to recordExceptionModel, a path separate from the Throwable
     * overload.
     */
    public void recordException(@NonNull ExceptionModel throwable) {
        delegate.recordExceptionModel(throwable);
    }

    public void setCustomKey(@NonNull String key, double value) {
        delegate.setCustomKey(key, Double.toString(value));
    }

    public void setCustomKey(@NonNull String key, float value) {
        delegate.setCustomKey(key, Float.toString(value));
    }

    public void setCustomKey(@NonNull String key, int value) {
        delegate.setCustomKey(key, Integer.toString(value));
    }

    public void setCustomKey(@NonNull String key, long value) {
        // int and long values produce the same decimal text, e.g. 42 becomes "42" through either
        // overload.
        delegate.setCustomKey(key, Long.toString(value));
    }

    public void setCustomKey(@NonNull String key, @NonNull String value) {
        delegate.setCustomKey(key, value);
    }
}
