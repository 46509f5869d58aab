/*
 * Holds one custom key-value pair of strings; the key is fixed once constructed, while setValue
 * can replace the value at any time afterwards.
 */
package com.aliyun.emas.apm.keyvalue;

import androidx.annotation.NonNull;

/**
 * 自定义键值对
 */
public class CustomKeyValue {
    private final String key;

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    private String value;

    public CustomKeyValue( @NonNull String key, @NonNull String value) {
        this.key = key;
        this.value = value;
    }

    public void setValue(@NonNull String value) {
        this.value = value;
    }
}
