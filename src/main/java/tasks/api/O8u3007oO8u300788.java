package tasks.api;

/**
 * A dependency-injection provider: get() hands out the value of type T.
 */
public interface O8u3007oO8u300788<T> extends javax.inject.Provider<T> {
}
