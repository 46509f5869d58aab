/*
 * Holds one Feature named "moduleinstall" at version 7, plus a one-element array holding that same
 * instance.
 */
package app.gms.support;

import com.google.android.gms.common.Feature;

public final class ModuleInstallFeatures {

  public static final Feature moduleInstallFeature = new Feature("moduleinstall", 7);

  public static final Feature[] moduleInstallFeatures = new Feature[] { moduleInstallFeature };

}
