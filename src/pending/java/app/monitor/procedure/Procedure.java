/*
 * Tracks one monitored procedure: its full name, a short name after the last slash, a start time,
 * and collections for children, properties, stages, tags, counters and statistics. A parent
 * tallies a child through addSubProcedure, which counts the child under its short name, optionally
 * counts each of the child's properties under a derived key, and keeps non-transient children.
 * Counters sit in a concurrent map, while childProcedures is a plain LinkedList guarded by
 * synchronizing on the list itself.
 */
package app.monitor.procedure;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.camera.camera2.internal.AiTestProbeRouteStore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.event.NamedStamp;

public final class Procedure {

    public final String name;
    public final String simpleName;
    public final boolean isTransient;
    public final boolean enableAliasCount;

    public LinkedList childProcedures;
    public LinkedList pendingChildren;
    public Map<String, Object> extras;

    public List<NamedStamp> properties;
    public LinkedList stages;
    public ConcurrentHashMap tags;
    public ConcurrentHashMap counters;
    public ConcurrentHashMap statistics;


    public Procedure(String name, boolean isTransient, boolean enableAliasCount) {
        this.name = name;
        char s = '/';
        int i = name.lastIndexOf(s);
        // Example: "page/home/load" gives "load"; a trailing slash as in "page/" fails the length
        // test, so the whole name is kept.
        if (i != -1 && name.length() > i + 1) {
            this.simpleName = name.substring(i + 1);
        } else {
            this.simpleName = name;
        }
        this.isTransient = isTransient;
        this.enableAliasCount = enableAliasCount;
        childProcedures = new LinkedList<>();
        pendingChildren = new LinkedList<>();
        properties = new LinkedList<>();
        tags = new ConcurrentHashMap<>();
        counters = new ConcurrentHashMap<>();
        extras = new ConcurrentHashMap<>();
        stages = new LinkedList();
        statistics = new ConcurrentHashMap<>();
    }

    /**
     * Set when the object is created, in milliseconds since boot not counting deep sleep.
     */
    public final long startTime = SystemClock.uptimeMillis();

    @Override
    public final String toString() {
        return name;
    }


    public final void addSubProcedure(Procedure procedure) {
        String id = procedure.simpleName;
        // A child with an empty short name is neither counted nor stored.
        if (!TextUtils.isEmpty(id)) {
            Integer count = (Integer) this.counters.get(id);
            if (count == null) {
                this.counters.put(id, 1);
            } else {
                this.counters.put(id, count + 1);
            }

            if (procedure.enableAliasCount) {
                Iterator iterator = procedure.properties.iterator();

                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    char[] chars = ((NamedStamp) element).name.toCharArray();
                    // Shift the first character to upper case before building the key
                    int i = 0;
                    char c = chars[i];
                    // Codes at or above 97 are lowered by 32, so "start" becomes "Start"; the key
                    // is then built from the child's short name and this.
                    chars[i] = (char) ((int) c >= 97 ? c - 32 : c);
                    String k = AiTestProbeRouteStore.concat(id, String.valueOf(chars));
                    Integer aliasCount = (Integer) this.counters.get(k);
                    if (aliasCount == null) {
                        this.counters.put(k, 1);
                    } else {
                        this.counters.put(k, aliasCount + 1);
                    }
                }
            }

            synchronized (this.childProcedures) {
                // Transient children are still counted above but never kept in childProcedures.
                if (!procedure.isTransient) {
                    this.childProcedures.add(procedure);
                }

            }
        }
    }
}
