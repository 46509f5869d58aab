/*
 * A chainable add appends to the public items list, keeping duplicates and insertion order.
 */
package collect;

import java.util.ArrayList;

/**
 * Collects the entries of a multibound set in the order they are added.
 */
public final class KeyListBuilder<T> {
  public final ArrayList<T> items = new ArrayList<>();

  public KeyListBuilder<T> add(T item) {
    items.add(item);
    return this;
  }
}
