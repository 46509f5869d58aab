/*
 * Keeps a single process-wide, bounded list of custom key-value pairs, reached through a
 * holder-class singleton; writes and reads synchronize on that instance.
 */
package com.aliyun.emas.apm;

import android.text.TextUtils;

import com.aliyun.emas.apm.keyvalue.CustomKeyValue;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyValueStore implements CustomKeyValueProvider {
    private List keyValues = new ArrayList();

    public abstract static class InstanceHolder {
        private static final CustomKeyValueStore instance = new CustomKeyValueStore();

        public static CustomKeyValueStore getInstance() {
            return instance;
        }
    }

    private CustomKeyValueStore() {
    }

    public static CustomKeyValueStore getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * An existing key has its value updated in place, so its position is kept. A new key is
     * appended, and once 32 entries exist the oldest is removed first, so the 33rd distinct key
     * evicts the first.
     */
    public synchronized void setKeyValue(String k, String v) {
        for (int i = 0; i < keyValues.size(); i++) {
            final CustomKeyValue customKeyValue = (CustomKeyValue) keyValues.get(i);
            if (TextUtils.equals(customKeyValue.getKey(), k)) {
                customKeyValue.setValue(v);
                return;
            }
        }

        if (keyValues.size() >= 32) {
            keyValues.remove(0);
        }
        final CustomKeyValue customKeyValue = new CustomKeyValue(k, v);
        keyValues.add(customKeyValue);
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public synchronized List getCachedCustomKeyValues() {
        return keyValues;
    }
}
