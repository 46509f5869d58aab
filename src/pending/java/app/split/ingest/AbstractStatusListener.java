/*
 * Combines BinderStub with the SplitStatusListener callbacks into one abstract base for
 * subclasses.
 */
package app.split.ingest;

public abstract class AbstractStatusListener extends BinderStub implements SplitStatusListener {
}
