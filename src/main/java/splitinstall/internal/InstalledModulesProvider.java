/*
 * Supplies the set of installed modules as a raw HashSet.
 */
package splitinstall.internal;

import java.util.HashSet;

public interface InstalledModulesProvider {
    HashSet getInstalledModules();
}
