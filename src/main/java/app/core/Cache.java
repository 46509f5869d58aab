/*
 * Empty interface that declares nothing for implementing classes to supply.
 */
package app.core;

public interface Cache {
}
