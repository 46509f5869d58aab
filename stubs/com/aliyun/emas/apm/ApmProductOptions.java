// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.ApmProductOptions): the base of one product's options in ApmOptions.
package com.aliyun.emas.apm;

public abstract class ApmProductOptions {
}
