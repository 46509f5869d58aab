/*
 * Holds one key/value string pair; equality compares both key and value with TextUtils.equals, so
 * a null field matches only another null field.
 */
package com.aliyun.emas.apm.crash;

import android.text.TextUtils;

public class CustomAttribute {
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CustomAttribute)) {
            return false;
        }
         else {
            CustomAttribute other = (CustomAttribute) obj;
            return (TextUtils.equals(this.key, other.key) && TextUtils.equals(this.value, other.value));
        }
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
