/*
 * Declares one method that hands back an untyped Object value on request.
 */
package app.split.ingest;

public interface Provider2 {

    Object provideValue();
}
