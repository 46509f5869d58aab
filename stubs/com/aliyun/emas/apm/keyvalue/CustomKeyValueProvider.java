// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider): the custom keys attached to reports.
package com.aliyun.emas.apm.keyvalue;

import java.util.List;

public interface CustomKeyValueProvider {
    List<CustomKeyValue> getCachedCustomKeyValues();
}
