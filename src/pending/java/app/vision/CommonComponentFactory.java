/*
 * Creator that asks the result holder for the set registered under a nested vision-common type and
 * returns a new vision-common object built from that set; INSTANCE holds no state.
 */
package app.vision;

import java.util.Set;

import components.ComponentCreator;
import components.ResultHolder;

/** Component factory that builds the vision-common component from its registered set dependency. */
public final class CommonComponentFactory implements ComponentCreator {
  public static final CommonComponentFactory INSTANCE = new CommonComponentFactory();

  @Override
  public final Object create(ResultHolder resultHolder) {
    Set listFactories = resultHolder.setOf(
        com.google.mlkit.vision.common.internal.O8u3007oO8u300788.O8u3007oO8u300788_2.class);
    return new com.google.mlkit.vision.common.internal.O8u3007oO8u300788(listFactories);
  }
}
