/*
 * Narrows per-module language maps to the requested languages. The map given at construction links
 * each module key to an inner map. The inner map's keys are tested against the requested
 * collection, and its String values are collected into a read-only set per module.
 */
package splitinstall.internal;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class LanguageFilter {
    public final Map moduleLanguages;

    public LanguageFilter(Map moduleLanguages) {
        this.moduleLanguages = moduleLanguages;
    }

    /**
     * Every outer key appears in the result, even with no match: for {a: {en: x, fr: y}} and
     * languages [en] the result is {a: {x}}, and with [de] it is {a: {}}. A value that is not a
     * String throws ClassCastException.
     */
    public final HashMap filterLanguages(Collection languages) {
        HashMap result = new HashMap();
        Iterator keyIterator = this.moduleLanguages.keySet().iterator();

        while(keyIterator.hasNext()) {
            Object key = keyIterator.next();

            Set filtered;
            if (!this.moduleLanguages.containsKey(key)) {
                filtered = Collections.emptySet();
            } else {
                HashSet matches = new HashSet();
                Iterator entryIterator = ((Map) this.moduleLanguages.get(key)).entrySet().iterator();

                while(entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)entryIterator.next();
                    if (languages.contains(entry.getKey())) {
                        matches.add((String) entry.getValue());
                    }
                }

                filtered = Collections.unmodifiableSet(matches);
            }

            result.put(key, filtered);
        }

        return result;
    }
}
