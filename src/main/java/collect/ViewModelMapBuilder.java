/*
 * Callers fill the public raw LinkedHashMap directly; iteration follows insertion order.
 */
package collect;

import java.util.LinkedHashMap;

/**
 * Collects the entries of the view-model map multibinding, keyed by class name.
 */
public final class ViewModelMapBuilder {
  public final LinkedHashMap map = new LinkedHashMap();
}
