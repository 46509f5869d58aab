/*
 * Declares a yes-or-no check over a client context and two files.
 */
package app.split.ingest;

import java.io.File;

public interface FileChecker {
    /**
     * Checks the given pair of files.
     */
    boolean checkFiles(Object clientContext, File clientFiles, File unzipFiles);
}
