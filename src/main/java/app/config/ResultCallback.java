/*
 * Empty interface with no methods; ConfigFetchTask casts a non-null instance to ChatState.
 */
package app.config;

public interface ResultCallback {
}
