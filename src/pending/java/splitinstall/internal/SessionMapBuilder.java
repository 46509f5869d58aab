/*
 * Collects string values grouped first by a type key and then by an entry key, and freezes them
 * into a SessionMap whose outer and inner maps are unmodifiable copies.
 */
package splitinstall.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SessionMapBuilder {
    public final HashMap entries = new HashMap();

    public final void putEntry(String key, String type, String value) {
        HashMap map = entries;
        // Creates the inner map on the first entry for a type; a repeated key within the same type
        // overwrites the earlier value.
        if (!map.containsKey(type)) {
            map.put(type, new HashMap());
        }
        ((Map) map.get(type)).put(key, value);
    }

    public final SessionMap build() {
        HashMap map = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
            // Copies each inner map, so putEntry calls made after build do not change a SessionMap
            // already built.
            map.put((String) entry.getKey(), Collections.unmodifiableMap(new HashMap((Map) entry.getValue())));
        }
        return new SessionMap(Collections.unmodifiableMap(map));
    }
}
