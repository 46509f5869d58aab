/*
 * Empty marker interface; implementing types gain no methods or behavior.
 */
package mlkit.tasks;

public interface EmptyMarker {
}
