/*
 * Declares one operation that takes no arguments, returns nothing and runs through execute.
 */
package app.split.ingest;

public interface Action {
    void execute();
}
