/*
 * Exposes a fixed Feature array as the optional features of an OptionalModuleApi.
 */
package mlkit.tasks;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OptionalModuleApi;

/**
 * Utility for holding set of optional features.
 */
public final class OptionalFeaturesHolder implements OptionalModuleApi {

    public final Feature[] features;

    public OptionalFeaturesHolder(Feature[] features) {
        this.features = features;
    }

    @Override
    public Feature[] getOptionalFeatures() {
        Feature[] emptyFeatures = RequiresExtension.EMPTY_FEATURES;
        // Returns the constructor's array itself rather than a copy, so later changes to that
        // array show up here.
        return features;
    }
}
