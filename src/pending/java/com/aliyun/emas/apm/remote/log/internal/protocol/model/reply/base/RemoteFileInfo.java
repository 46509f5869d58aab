package com.aliyun.emas.apm.remote.log.internal.protocol.model.reply.base;

import androidx.annotation.Keep;

import com.aliyun.emas.apm.remote.log.internal.protocol.model.request.base.FileInfo;
import com.aliyun.emas.apm.remote.log.StorageInfo;

/**
 * 上传日志文件详细信息及上传信息
 *
 */
@Keep
public class RemoteFileInfo extends FileInfo {
    /**
     * 存储类型
     */
    public String storageType;
    /**
     * 上传信息
     */
    public StorageInfo storageInfo;
}
