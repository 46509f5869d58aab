/*
 * Implementations pair a device support check with a read that returns nothing directly.
 */
package oaid

import com.github.gzuliyujiang.oaid.IGetter

/**
 * One way of reading the OAID: whether it works on this device, and the read itself, which
 * answers through [IGetter] (also on failure).
 */
interface OaidCallback {
    fun isOaidSupported(): Boolean

    fun onOaidFailed(callback: IGetter)
}
