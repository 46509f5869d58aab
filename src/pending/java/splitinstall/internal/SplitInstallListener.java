/*
 * Fixes the generic state listener to SessionStateParser updates for split install sessions.
 */
package splitinstall.internal;

import listener.SplitInstallStateListener;

public interface SplitInstallListener extends SplitInstallStateListener<SessionStateParser> {
}
