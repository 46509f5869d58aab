/*
 * Empty interface; implementers take on no methods or state.
 */
package app.callback;

public interface Observer {
}
