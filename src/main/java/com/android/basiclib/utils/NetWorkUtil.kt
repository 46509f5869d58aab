/*
 * Classifies the active network from its transports, then, for cellular, from the telephony data
 * subtype. A missing service, network or capability answer ends early with NETWORK_NO or
 * NETWORK_UNKNOWN instead of throwing.
 */
package com.android.basiclib.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

object NetWorkUtil {
    /**
     * NETWORK_NO means there is no active network, and NETWORK_UNKNOWN means connected but of a
     * kind not worked out here.
     */
    enum class NetworkType { NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO }

    /** The kind of the active network, NETWORK_NO when there is none. */
    @JvmStatic
    @Suppress("DEPRECATION", "MissingPermission")
    fun getNetworkType(context: Context): NetworkType {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return NetworkType.NETWORK_NO
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NetworkType.NETWORK_NO
        // Checked first, so a network with both Wi-Fi and cellular transports reads as Wi-Fi, and
        // Ethernet counts as Wi-Fi too.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.NETWORK_WIFI
        }
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return NetworkType.NETWORK_UNKNOWN
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return NetworkType.NETWORK_UNKNOWN
        // dataNetworkType can throw SecurityException without phone-state permission, and that
        // case reads as unknown.
        val subtype = try { tm.dataNetworkType } catch (e: SecurityException) { return NetworkType.NETWORK_UNKNOWN }
        // Any cellular subtype not listed here, such as UMTS or HSPA, falls to 3G.
        return when (subtype) {
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NETWORK_5G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType.NETWORK_4G
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetworkType.NETWORK_2G
            TelephonyManager.NETWORK_TYPE_UNKNOWN -> NetworkType.NETWORK_UNKNOWN
            else -> NetworkType.NETWORK_3G
        }
    }
}
