/*
 * Holds one untyped ArrayList of tasks; the field reference is final but the list's contents can
 * change.
 */
package app.split.ingest;

import java.util.ArrayList;

public final class PendingTaskList {

    public final ArrayList tasks = new ArrayList();
}
