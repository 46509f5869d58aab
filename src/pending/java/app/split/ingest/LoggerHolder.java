/*
 * Holds one shared PlayCoreLogger instance, created when the class is first loaded.
 */
package app.split.ingest;

public final class LoggerHolder {

    public static final PlayCoreLogger logger = new PlayCoreLogger("PhoneskyVerificationUtils");
}
