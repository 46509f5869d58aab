/*
 * Marker interface with no members, implemented by the bitmap size and config strategy.
 */
package bitmap.pool;

public interface PoolStrategy {

}
