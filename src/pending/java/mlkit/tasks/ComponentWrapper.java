/*
 * Immutable holder for a single ApiKey, kept in a public final field.
 */
package mlkit.tasks;

import androidx.annotation.NonNull;

import api.ApiKey;

/**
 * Holds an {@link ApiKey}.
 */
public final class ComponentWrapper {
    public final ApiKey component;

    public ComponentWrapper(@NonNull ApiKey component) {
        this.component = component;
    }
}
