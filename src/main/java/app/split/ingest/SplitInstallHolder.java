/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.split.ingest;

public final class SplitInstallHolder {
}
