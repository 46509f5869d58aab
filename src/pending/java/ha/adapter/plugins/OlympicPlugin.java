/*
 * Sets up crash sampling and the Olympic detection policies, once per plugin instance. init first
 * loads sampling rates into samplingRateMap from local preferences, or DEFAULT_SAMPLE when none
 * are stored. It then lets a rate cached on the app key's CrashEntry override them and starts an
 * asynchronous fetch of fresh values. After that it installs the thread, VM and performance
 * policies, which log violations only in debug mode. A fetched or cached rate string ends up in
 * parseSamplingRates, which replaces the whole map.
 */
package ha.adapter.plugins;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ha.adapter.Plugin;
import crash.CrashEntry;
import crash.CrashLifecycleCallback;
import crash.CrashRegistry;
import crash.CrashSamplingCallback;
import debug.DebugSettings;
import pluginapi.AliHaParam;
import pluginapi.AliHaPlugin;
import app.config.ConfigFetchTask;
import app.config.ConfigManager;
import sampling.SamplingRate;
import com.taobao.monitor.olympic.OlympicPerformanceCompat;
import com.taobao.monitor.olympic.OlympicThreadCompat;
import com.taobao.monitor.olympic.OlympicVmCompat;
import com.taobao.monitor.olympic.common.ActivityManagerProxy;
import com.taobao.monitor.olympic.common.Global;
import com.taobao.monitor.olympic.logger.Logger;
import com.taobao.monitor.olympic.plugins.strictmode.ViolationSubject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OlympicPlugin implements AliHaPlugin {
    public static final String TAG = "OlympicPlugin";
    /**
     * Each filter's ratio pair maps to sampling_max_ceil and sampling_ceil. For example,
     * HA_MAIN_THREAD_IO [500,1] becomes max ceil 500 and ceil 1.
     */
    public static final String DEFAULT_SAMPLE =
            "{\"filterConfigs\":[{" + "\"type\":\"HA_RESOURCE_LEAK\",\"ratio\":[1000,"
                    + "1]},{\"type\":\"HA_MAIN_THREAD_IO\",\"ratio\":[500,1]},"
                    + "{\"type\":\"HA_BIG_BITMAP\",\"ratio\":[200,1]},"
                    + "{\"type\":\"HA_MAIN_THREAD_BLOCK\",\"ratio\":[100,1]}," + "{\"type\":\"HA_MEM_LEAK\",\"ratio\":[50,1]}]}";
    public AtomicBoolean enabling;
    public Map<String, SamplingRate> samplingRateMap;

    public OlympicPlugin() {
        this.enabling = new AtomicBoolean(false);
        this.samplingRateMap = null;
    }

    public final void initCrashSampling(AliHaParam param) {
        Context context = param.context;
        boolean hasCachedRate = false;
        // start with the locally stored rates, falling back to the defaults
        parseSamplingRates(context.getSharedPreferences("emas_crash_sample", 0).getString("crash_sampling_rate",
                DEFAULT_SAMPLE));
        String appKey = param.appKey;
        CrashRegistry registry = CrashRegistry.Holder.INSTANCE;
        String entryKey = appKey + "_--_crash";
        // Double-checked lookup so concurrent callers for the same app key share a single
        // CrashEntry under the registry lock.
        CrashEntry entry = registry.entries.get(entryKey);
        if (entry == null) {
            synchronized (registry) {
                entry = registry.entries.get(entryKey);
                if (entry == null) {
                    entry = new CrashEntry(appKey);
                    registry.entries.put(entryKey, entry);
                }
            }
        }
        String appSecret = param.appSecret;
        ConfigManager configManager = entry.configManager;
        // Both config sources need the secret before the fetch below is queued.
        configManager.primarySource.appSecret = appSecret;
        configManager.secondarySource.appSecret = appSecret;
        configManager.context = param.context;
        Application application = param.application;
        if (application != null) {
            configManager.context = application.getApplicationContext();
        }
        // The lifecycle callback is registered at most once per registry, even across app keys,
        // and only when an application is available.
        if (application != null && registry.lifecycleRegistered.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(new CrashLifecycleCallback(registry));
        }
        SamplingRateCallback callback = new SamplingRateCallback(this, param);
        Object cachedRate = entry.get("crash_sampling_rate", String.class);
        ConfigManager manager = entry.configManager;
        if (cachedRate != null) {
            String rate = (String) cachedRate;
            if (!TextUtils.isEmpty(rate)) {
                callback.plugin.parseSamplingRates(rate);
            }
            // Set even when the cached string is empty. In that case the local or default rates
            // stay in place, but CrashSamplingCallback is still told a cached value existed.
            hasCachedRate = true;
        }
        CrashSamplingCallback samplingCallback = new CrashSamplingCallback(entry, hasCachedRate, callback);
        HashSet keys = manager.getKeysToFetch("crash_sampling_rate");
        // When the manager reports no keys to fetch, no task is queued and the current map stands.
        if (!keys.isEmpty()) {
            ConfigFetchTask fetchTask = new ConfigFetchTask(manager, keys, samplingCallback);
            ConfigManager.executor.execute(fetchTask);
        }
    }

    @Override
    public final void init(AliHaParam aliHaParam) {
        Context context = aliHaParam.context;
        // The flag is not touched on this early return, so a later call with a context can still
        // initialize.
        if (context == null) {
            Log.i("AliHaAdapter", "init olympic failed. context is null.");
            return;
        }

        try {
            // A thrown exception leaves the flag set, so a partly failed init is not retried.
            if (this.enabling.compareAndSet(false, true)) {
                initCrashSampling(aliHaParam);
                initPolicies(context, aliHaParam.initAsync);
            }
        } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("init olympic exception. ");
            message.append(e.getMessage());
            Log.i("AliHaAdapter", message.toString());
        }
    }

    public final void initPolicies(Context context, boolean asyncInit) {
        Global.instance().setContext(context);
        ActivityManagerProxy.instance(asyncInit);
        Logger.setDebug(DebugSettings.getInstance().isOpenDebug());
        // no-op violation observer
        ViolationSubject.instance().setObserver(new ViolationSubject.Observer() {
        });
        OlympicThreadCompat.Policy.Builder threadBuilder = new OlympicThreadCompat.Policy.Builder();
        threadBuilder.detectCustomSlowCalls().detectResourceMismatches().detectUnbufferedIo();
        // Each policy logs violations only while debug is on. Otherwise its detections run with no
        // penalty added here.
        if (DebugSettings.getInstance().isOpenDebug()) {
            threadBuilder.penaltyLog();
        }
        OlympicThreadCompat.setPolicy(threadBuilder.build());

        OlympicVmCompat.Policy.Builder vmBuilder = new OlympicVmCompat.Policy.Builder();
        vmBuilder.detectNonSdkApiUsage().detectContentUriWithoutPermission().detectLeakedClosableObjects().detectLeakedRegistrationObjects()
                .detectLeakedSqlLiteObjects();
        if (DebugSettings.getInstance().isOpenDebug()) {
            vmBuilder.penaltyLog();
        }
        OlympicVmCompat.setPolicy(vmBuilder.build());

        OlympicPerformanceCompat.Policy.Builder performanceBuilder = new OlympicPerformanceCompat.Policy.Builder();
        performanceBuilder.detectActivityLeaked().detectMainThreadBlocked().detectMultiBindService().detectMultiRegisterReceiver()
                .detectOverBitmap();
        if (DebugSettings.getInstance().isOpenDebug()) {
            performanceBuilder.penaltyLog();
        }
        OlympicPerformanceCompat.setPerformancePolicy(performanceBuilder.build());
    }

    public final void parseSamplingRates(String jsonString) {
        // Empty input, missing or empty filterConfigs, or malformed JSON all leave the previous
        // map unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        JSONArray filterConfigs;
        try {
            filterConfigs = new JSONObject(jsonString).optJSONArray("filterConfigs");
            if (filterConfigs == null || filterConfigs.length() <= 0) {
                return;
            }
            HashMap<String, SamplingRate> rates = new HashMap<>();
            // Entries that are not objects, have no type, or have a ratio that is not exactly two
            // elements are skipped. A repeated type keeps the last entry.
            for (int i = 0; i != filterConfigs.length(); i++) {
                JSONObject obj = filterConfigs.optJSONObject(i);
                if (obj != null) {
                    String type = obj.optString("type");
                    JSONArray ratioArray = obj.optJSONArray("ratio");
                    if (TextUtils.isEmpty(type) || ratioArray == null || ratioArray.length() != 2) {
                        continue;
                    }
                    SamplingRate sampling = new SamplingRate();
                    // Given {"type":"HA_MEM_LEAK","ratio":[50,1]}, this stores sampling_rate
                    // "[50,1]", max ceil 50, ceil 1 and floor 0.
                    sampling.sampling_rate = ratioArray.toString();
                    // getInt throws JSONException on a non-numeric element. That aborts the whole
                    // parse before the assignment below, so the old map survives.
                    sampling.sampling_max_ceil = ratioArray.getInt(0);
                    sampling.sampling_ceil = ratioArray.getInt(1);
                    sampling.sampling_floor = 0;
                    rates.put(type, sampling);
                }
            }
            // The map is swapped in only after the loop, so readers never see a half-built map.
            this.samplingRateMap = rates;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return Plugin.olympic.name();
    }
}
