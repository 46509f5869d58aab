/*
 * Bundles an OlympicPlugin with its init parameters; initCrashSampling uses it to parse cached
 * sampling rates and hands it to CrashSamplingCallback.
 */
package ha.adapter.plugins;

import callbacks.ValueCallback;
import pluginapi.AliHaParam;

public final class SamplingRateCallback implements ValueCallback<String> {
    public final AliHaParam aliHaParam;
    public final OlympicPlugin plugin;

    public SamplingRateCallback(OlympicPlugin plugin, AliHaParam param) {
        this.plugin = plugin;
        this.aliHaParam = param;
    }
}
