/*
 * Decides for each device, always the same way for the same utdid, whether it falls in a sampling
 * window. It hashes the utdid into a bucket and checks that bucket against the rate's floor and
 * ceiling.
 */
package com.aliyun.emas.apm.remote.log.internal.core.utils;

import android.text.TextUtils;

import com.aliyun.emas.apm.remote.log.LogLevel2;
import com.aliyun.emas.apm.remote.log.LogManager;

/**
 * 采样率工具类
 * 
 */
public abstract class SamplingRateChecker {

    /**
     * 判断当前设备是否命中采样
     * 
     * @param rate 采样率
     * @return true: 命中采样 false: 未命中
     */
    public static boolean isSampled(SamplingRate rate) {
        if (rate == null || !rate.isValid()) {
            LogManager.getInstance().log(LogLevel2.D, "sampling rate is " + (rate == null ? "null" : "invalid"));
            return false;
        }

        String utdid = LogManager.getUtdid();
        if (TextUtils.isEmpty(utdid)) {
            LogManager.getInstance().log(LogLevel2.D, "utdid is empty, not hit sampling");
            return false;
        }

        boolean hit = false;

        // Masking clears the sign bit, so the modulo lands in 0..sampling_max_ceil-1.
        int hash = utdid.hashCode() & Integer.MAX_VALUE;
        int mod = hash % rate.sampling_max_ceil;

        // Floor is inclusive and ceiling exclusive: with max 100, floor 0 and ceil 10, bucket 9
        // hits and bucket 10 misses.
        if (mod >= rate.sampling_floor && mod < rate.sampling_ceil) {
            hit = true;
        }

        if (!hit) {
            LogManager.getInstance().log(LogLevel2.D,
                             "hash: " + hash + ", floor: " + rate.sampling_floor + ", ceil: " + rate.sampling_ceil);
        }

        return hit;
    }
}
