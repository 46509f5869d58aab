package com.aliyun.emas.apm.remote.log.internal.protocol.model.request.base;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * 上传日志文件详细信息
 *
 */
@Keep
public class FileInfo {
    /**
     * 文件名称
     */
    public String fileName;
    /**
     * 文件大小
     */
    public Long contentLength;
    /**
     * 文件类型
     */
    public String contentType;
    /**
     * 文件编码
     */
    public String contentEncoding;
    /**
     * 上次修改时间
     */
    public Date lastModified;
    /**
     * 文件内容的MD5
     */
    public String contentMD5;
    /**
     * 文件的存储路径
     */
    public String absolutePath;
}
