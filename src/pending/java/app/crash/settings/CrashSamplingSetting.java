/*
 * Describes the crash sampling rate setting: a fixed key whose value is read as a String, tied to
 * a setting service, an enabled flag and a sampling key object.
 */
package app.crash.settings;

import app.common.ApiKey;
import app.config.ResultCallback;
import app.support.SamplingApiKey;

/**
 * Setting entry for the crash sampling rate.
 */
public final class CrashSamplingSetting implements ResultCallback {
    public final SettingService service;
    public final String key;
    public final boolean enabled;

    public final Class valueType;

    public final ApiKey callback;


    public CrashSamplingSetting(SettingService service, boolean enabled, SamplingApiKey ApiKey) {
        // Key and value type are fixed here; only the service, the flag and the key object come
        // from the caller.
        this.key = "crash_sampling_rate";
        this.valueType = String.class;
        this.service = service;
        this.enabled = enabled;
        this.callback = ApiKey;
    }
}
