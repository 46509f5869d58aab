/*
 * Declares a callback that processes client files in a directory, given files to skip, and returns
 * an object array.
 */
package app.split.ingest;

import java.io.File;
import java.util.ArrayList;

public interface FileProcessor {

    /**
     * Processes the given files.
     */
    Object[] processFiles(
        Object clientContext, ArrayList clientFiles,
        File clientDir, ArrayList filesToIgnore);
}
