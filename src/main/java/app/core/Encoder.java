/*
 * Empty interface; implementing classes gain no methods to provide.
 */
package app.core;

public interface Encoder {
}
