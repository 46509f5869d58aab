/*
 * Raw Comparator that casts both arguments to File and orders them with
 * FileCleaner.Sorting.compareByLastModified.
 */
package com.aliyun.emas.apm.mem.monitor;

import java.io.File;
import java.util.Comparator;

public final class FileOrderComparator implements Comparator {
    public final int compare(Object first, Object second) {
        return FileCleaner.Sorting.compareByLastModified((File)first, (File)second);
    }
}
