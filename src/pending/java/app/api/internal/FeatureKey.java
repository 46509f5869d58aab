/*
 * Value key that combines an ApiKey and a Feature. Equality, hash code and string form are all
 * built from these two fields, so instances can serve as map or set keys.
 */
package app.api.internal;

import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;

import java.util.Arrays;

/**
 * A key that pairs an {@link ApiKey} with a {@link Feature}.
 */
public final class FeatureKey {
    public final ApiKey key;
    public final Feature feature;

    public FeatureKey(ApiKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        // Any object that is not a FeatureKey, null included, is unequal; otherwise both fields
        // are compared pairwise with the library helper.
        if (o == null || !(o instanceof FeatureKey)) {
            return false;
        }
        FeatureKey other = (FeatureKey) o;
        return com.google.android.gms.common.internal.u300700oOOo.IL1Iii(key, other.key)
                && com.google.android.gms.common.internal.u300700oOOo.IL1Iii(feature, other.feature);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always get equal hash
        // codes.
        return Arrays.hashCode(new Object[]{key, feature});
    }

    @Override
    public final String toString() {
        com.google.android.gms.common.internal.u300700oOOo.O8u3007oO8u300788 userLevelCookbookHelper =
                new com.google.android.gms.common.internal.u300700oOOo.O8u3007oO8u300788(this);
        userLevelCookbookHelper.IL1Iii(key, "key");
        userLevelCookbookHelper.IL1Iii(feature, "feature");
        return userLevelCookbookHelper.toString();
    }
}
