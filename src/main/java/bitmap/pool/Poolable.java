/*
 * An object that can hand itself back to its pool through offer.
 */
package bitmap.pool;

public interface Poolable {

    void offer();
}
