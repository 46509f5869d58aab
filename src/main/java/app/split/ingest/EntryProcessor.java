/*
 * Declares a callback that turns a client context, entry names and entries into an object array.
 */
package app.split.ingest;

import java.util.ArrayList;

public interface EntryProcessor {

    /**
     * Processes the given entries.
     */
    Object[] processEntries(Object clientContext, ArrayList clientEntryNames, ArrayList clientEntries);
}
