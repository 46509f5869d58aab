/*
 * Empty interface; implementing it requires no methods from the class.
 */
package app.core;

public interface Source2 {
}
