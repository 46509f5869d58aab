// Stand-in for part of Aliyun EMAS APM that the bundled APM sources use but do not hold
// (com.aliyun.emas.apm.BaseComponent): the base of the product markers an app enables in ApmOptions.
package com.aliyun.emas.apm;

public abstract class BaseComponent {
    /** The product id the component's reports are filed under. */
    public abstract String getProductId();
}
