package u660eu5e73u81eau7b49u6cd5u5f3au53cbu548c;

import tasks.api.O8u3007oO8u300788;

/**
 * A generated dependency-injection factory: get() builds or returns the value of type T.
 */
public interface u3007O8<T> extends O8u3007oO8u300788<T> {
}
