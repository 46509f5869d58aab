package com.aliyun.emas.apm.remote.log.internal.core.utils;

import androidx.annotation.Keep;

/**
 * Remote log采样率实体
 * 
 */
@Keep
public class SamplingRate {

    /**
     * 命中区间范围的上限
     */
    public int sampling_ceil;
    /**
     * 命中区间范围的下限
     */
    public int sampling_floor;
    /**
     * 命中区间范围的最大上限, 必须>0
     */
    public int sampling_max_ceil;
    /**
     * 采样率
     */
    public double sampling_rate;

    /**
     * 校验采样率数据合法性
     * 
     * @return true:合法、false:非法
     */
    public boolean isValid() {
        // sampling_max_ceil必须大于0
        // sampling_ceil  >= 0
        // sampling_floor >= 0
        // sampling_ceil  <= sampling_max_ceil
        // sampling_floor <= sampling_max_ceil
        // sampling_floor must <= sampling_ceil
        return sampling_max_ceil > 0 &&
               sampling_ceil >= 0 &&
               sampling_floor >= 0 &&
               sampling_ceil <= sampling_max_ceil &&
               sampling_floor <= sampling_max_ceil &&
               sampling_floor <= sampling_ceil;
    }
}
