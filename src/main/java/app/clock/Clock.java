/*
 * Abstracts a source of the current time as a single long value.
 */
package app.clock;

public interface Clock {
    long getTime();
}
