/*
 * Singleton that gathers device and app identifiers: a consent-gated device code, a fixed source
 * string, an OS and model description, and the version code and name. getInstance uses
 * double-checked locking on a volatile field. Consent is read from storage once and cached in
 * privacyAgreed. setUserAgreePrivacy overwrites that cache, so later getImei calls follow it
 * without rereading storage.
 */
package com.android.basiclib.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat

class DeviceInfoUtils private constructor() {
    
    companion object {
        @Volatile
        private var instance: DeviceInfoUtils? = null
        
        fun getInstance(): DeviceInfoUtils {
            return instance ?: synchronized(this) {
                instance ?: DeviceInfoUtils().also { instance = it }
            }
        }
    }
    
    /**
     * 缓存的隐私协议状态
     */
    private var privacyAgreed: Boolean? = null

    fun getImei(context: Context): String {
        // The first call reads the stored consent synchronously, and later calls reuse the cached
        // value.
        val agreed = if(privacyAgreed == null ){
            privacyAgreed = getPrivacyState()
            privacyAgreed
        }else {
            privacyAgreed
        }
             if(agreed == true){
                 val romStrings = RomUtils.romStrings

                 var sb = StringBuilder()
                 val androidId = Settings.Secure.getString(
                     context.contentResolver,
                     Settings.Secure.ANDROID_ID
                 )
                 // A null ANDROID_ID is appended as the text "null".
                 sb.append(androidId)
                 sb.append(Build.SERIAL)
                 var deviceCode = sb.toString()
                 try {
                     // If encoding throws, the raw concatenation of ANDROID_ID and serial is kept,
                     // unencoded, after the "IMEI-" prefix.
                     deviceCode = Md5Encoder.encode(sb.toString())
                 } catch (e: Exception) {
                     e.printStackTrace()
                 }

                 return "IMEI-$deviceCode"
             }else{
                 // Without consent the result is an empty string, not null.
                 return ""
             }

    }

    /**
     * 同步读取隐私协议同意状态
     */
    private fun getPrivacyState(): Boolean {
        // false is passed as the fallback value for the stored consent flag.
        return DataStoreUtil.getValueSync("privacy_policy_agreed", AppContextHolder.getContext(), false)
    }
    
    fun getSource(): String {
        return "2"
    }
    
    fun getDevice(): String {
        // For example, release "14" and model "M1" give "android/14/M1/", with the trailing slash.
        return "android/${Build.VERSION.RELEASE}${"/"}${Build.MODEL}/"
    }
    
    fun getVersionCode(): Long {
        return try {
            val context = AppContextHolder.getContext()
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // PackageInfoCompat returns the version code as a Long on every API level.
            val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
            versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, the method returns 100.
            100L
        }
    }
    
    private var cachedAppVersion: String? = null

    /** getAppVersion() in property form. */
    @get:JvmName("appVersionValue")
    val appVersion: String get() = getAppVersion()

    fun getAppVersion(): String {

        // Only a non-null versionName is cached. A null name or a failed lookup returns "1.0.0",
        // and the lookup is retried on the next call.
        return cachedAppVersion ?: try {
            val context: Context = AppContextHolder.getContext()
            context.packageManager.getPackageInfo(context.packageName, 0).versionName?.let { versionName ->
                cachedAppVersion = versionName
                versionName
            }?:"1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }

    /**
     * 更新隐私协议同意状态
     * @param agreed 是否同意隐私协议
     */
    fun setUserAgreePrivacy(agreed: Boolean) {
        // This updates only the in-memory cache and writes nothing to storage.
        privacyAgreed = agreed
    }
}
