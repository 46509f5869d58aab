/*
 * An empty interface used only as a type that other code casts.
 */
package preview.magical;

public interface Marker {
}
