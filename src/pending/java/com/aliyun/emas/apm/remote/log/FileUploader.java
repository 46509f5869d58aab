/*
 * Uploads a batch of local files through the sender held by LogManager, then reports each file's
 * outcome and notifies the callback registered under the upload id. Callers set tokens, message
 * and uploadId, add paths with addFile, then call upload. Each path is matched to an UploadToken
 * by absolute path to get its request parameters and content type. uploadPending checks the
 * network unless forceUpload is set. It then builds one UploadItem per existing non-empty file and
 * hands it to the sender with a TokenUploadCallback, which routes the result into onUploadSuccess
 * or onUploadFailure. Those two methods pick a reporter by message type, and a success also
 * deletes the local file.
 */
package com.aliyun.emas.apm.remote.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.emas.apm.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileUploader {
    private JSONObject params;

    //待上传的文件列表
    private List pendingFiles;
    /**
     * Read by isUploading and reset to false by clearState under the instance lock.
     */
    private boolean uploading = false;
    private Context context;

    /**
     * Used in log lines and reports, and as the callback registry key when the message is a token
     * reply.
     */
    public String uploadId;

    public String tag;
    /**
     * When true, canUpload skips the network condition check.
     */
    public boolean forceUpload = false;
    /**
     * Matched against pending paths through each token's filePath.absolutePath.
     */
    public UploadToken[] tokens;
    public UploadMessage message;

    public FileUploader(Context context) {
        // Keeps the application context, so a shorter-lived context passed by the caller is not
        // retained.
        this.context = context.getApplicationContext();
        this.pendingFiles = new ArrayList();
    }

    /**
     * Linear scan in which the first token whose absolute path equals filePath wins. Returns null
     * when tokens is null or nothing matches, and, unlike getTokenParams, reports no failure.
     */
    private String getContentType(String filePath) {
        if (this.tokens != null) {
            UploadToken[] tokens = this.tokens;
            int length = tokens.length;
            for (int i = 0; i < length; i++) {
                UploadToken token = tokens[i];
                if (!(token.filePath == null || token.filePath == null || !filePath.equals(token.filePath.absolutePath))) {
                    return token.filePath.contentType;
                }
            }
        }
        return null;
    }

    /**
     * Copies the matching token's entries into a new String map, so the later bucket-name put does
     * not change the token. Every key and value must be a String or the cast throws
     * ClassCastException. On no match it reports a failure with content type "unknown", errType
     * "1", code "404", message "tokenNotFound", and returns null.
     */
    private Map getTokenParams(String filePath) {
        if (this.tokens != null) {
            UploadToken[] tokens = this.tokens;
            int length = tokens.length;
            for (int i = 0; i < length; i++) {
                UploadToken bean = tokens[i];
                if (!(bean.filePath == null || bean.filePath == null || !filePath.equals(bean.filePath.absolutePath))) {
                    Map<String, String> bReturn = new HashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) bean.entrySet()) {
                        bReturn.put((String) entry.getKey(), (String) entry.getValue());
                    }
                    return bReturn;
                }
            }
        }
        onUploadFailure(filePath, "unknown", "1", "404", "tokenNotFound");
        return null;
    }

    private void uploadPending() throws PackageManager.NameNotFoundException {
        // With nothing queued, state is reset with errType "3" and no network check is made.
        if (this.pendingFiles.size() <= 0) {
            clearState("There is not files to upload!", false, "3", "");
        } else if (canUpload()) {
            UploadSender sender = LogManager.getInstance().getUploadSender();
            if (sender != null) {
                String objectKey = null;
                String endPoint = null;
                String contentType = null;
                for (String what : (List<String>) this.pendingFiles) {
                    File file = new File(what);
                    // Missing or zero-length files are deleted rather than sent.
                    if (file.exists() && file.length() != 0) {
                        UploadItem item = new UploadItem();
                        item.setMessage(this.message);

                        item.context = this.context;
                        item.appVersion = AppUtils.INSTANCE.getVersionName(item.context);
                        item.params = getTokenParams(what);
                        // The content type is kept in a local so that each callback carries its
                        // own file's type, not whichever file was processed last.
                        item.contentType = contentType = getContentType(what);
                        // Only the "oss" type takes the object key and endpoint from the token
                        // params. Any other type logs a warning and is still sent, with a null key
                        // and endpoint.
                        if (sender.getConfig().type.equals("oss")) {
                            if (item.params != null) {
                                objectKey = (String) item.params.get("ossObjectKey");
                                endPoint = (String) item.params.get("ossEndpoint");
                            } else {
                                objectKey = null;
                                endPoint = null;
                                LogManager.getInstance().log(LogLevel2.W, "upload failed as oss params is null");
                            }
                            // The bucket name from OssConfig is used only when the token did not
                            // supply one; null params are left alone.
                            if (item.params != null && !item.params.containsKey("ossBucketName")) {
                                item.params.put("ossBucketName", OssConfig.bucketName);
                            }
                        } else {
                            //其它类型暂不支持
                            objectKey = null;
                            endPoint = null;
                            LogManager.getInstance().log(LogLevel2.W, "not support this type:" + sender.getConfig().type);
                        }

                        LogManager.getInstance().log(LogLevel2.I, "upload file : " + what + ", uploadId=" + this.uploadId);
                        // One callback per file, holding that file's path, type, key and endpoint,
                        // because the uploader's own fields are shared across all files in the
                        // batch.
                        sender.upload(item, what, new TokenUploadCallback(what, contentType, objectKey, endPoint));
                    } else {
                        //文件不存在或内容为空时删除该文件
                        file.delete();
                    }
                }
            } else {
                LogManager.getInstance().log(LogLevel2.W, "not implement upload sender");
            }
        } else {
            // abort empties the pending list, so the files must be added again before the next
            // upload call; it reports errType "5".
            abort("网路状态不符合上传条件！", false, "5", "");
            LogManager.getInstance().log(LogLevel2.I, "skip upload: network condition not matched, uploadId=" + this.uploadId + " isForceUpload:" + this.forceUpload);
        }
    }

    /**
     * Recreates the list if it is null. Empty paths and duplicates are ignored, and insertion
     * order is upload order.
     */
    public void addFile(String filePath) {
        if (this.pendingFiles == null) {
            this.pendingFiles = new ArrayList();
        }
        if (!TextUtils.isEmpty(filePath) && !this.pendingFiles.contains(filePath)) {
            this.pendingFiles.add(filePath);
        }
    }

    public void upload() throws PackageManager.NameNotFoundException {
        uploadPending();
    }

    public class TokenUploadCallback implements UploadCallback {
        private String filePath;
        private String ossEndpoint;
        private String ossObjectKey;
        private String contentType;

        public TokenUploadCallback(String filePath, String contentType, String ossObjectKey, String ossEndpoint) {
            this.filePath = filePath;
            this.contentType = contentType;
            this.ossObjectKey = ossObjectKey;
            this.ossEndpoint = ossEndpoint;
        }

        @Override
        public void onSuccess(String uploadedPath, String remoteLogUrl) {
            // Reports the path returned by the sender, not the stored filePath.
            FileUploader.this.onUploadSuccess(uploadedPath, contentType, remoteLogUrl, this.ossObjectKey, this.ossEndpoint);
            // 上传成功后，下一次上传跳过网络条件检查
            FileUploader.this.forceUpload = true;
            LogManager.getInstance().log(LogLevel2.D, "Upload file success, filePath=" + uploadedPath);
        }

        @Override
        public void onError(String errType, String errCode, String errMsg) {
            // Reports using the path captured when the file was sent.
            FileUploader.this.onUploadFailure(filePath, contentType, errType, errCode, errMsg);
            LogManager.getInstance().log(LogLevel2.W, "Upload file failed, filePath=" + filePath + ", errType=" + errType + ", errCode=" + errCode + ", errMsg=" + errMsg);
        }
    }


    /**
     * Drops every pending path, resets state, and clears forceUpload so the next attempt checks
     * the network again.
     */
    private void abort(String reason, boolean isForceUpload, String errType, String errMsg) {
        if (this.pendingFiles != null) {
            this.pendingFiles.clear();
        }
        clearState(reason, isForceUpload, errType, errMsg);
        LogManager.getInstance().log(LogLevel2.I, reason + " and quit the handlerThread!");
        this.forceUpload = false;
    }

    /**
     * Returns 0 when the list is null.
     */
    public int getPendingCount() {
        if (this.pendingFiles != null) {
            return this.pendingFiles.size();
        }
        return 0;
    }

    public void onUploadSuccess(String filePath, String contentType, String remoteLogUrl, String ossObjectKey, String ossEndpoint) {
        // A null uploadId or path is reported as "-". message must be non-null, or the type
        // comparison below throws NullPointerException.
        this.uploadId = this.uploadId == null ? "-" : this.uploadId;
        if (filePath == null) {
            filePath = "-";
        }

        LogManager.getInstance().log(LogLevel2.D, "Upload file success, filePath=" + filePath);

        // For token replies the callback is looked up by this.uploadId; for any other type it is
        // looked up by message.uploadId.
        if (this.message.type.equals("RDWP_APPLY_UPLOAD_TOKEN_REPLY")) {
            TokenReplyReporter.reportSuccess(this.message, this.uploadId, filePath, remoteLogUrl, contentType, ossObjectKey, ossEndpoint);

            // uploadId is non-null here after the substitution above, so a missing id is looked up
            // as "-".
            if (this.uploadId != null) {
                UploadCallback callback = CallbackRegistry.getInstance().getCallback(this.uploadId);
                if (callback != null) {
                    callback.onSuccess(filePath, remoteLogUrl);
                }
            }
        } else {
            UploadReporter.reportSuccess(this.message, this.uploadId, filePath, remoteLogUrl, contentType, ossObjectKey, ossEndpoint);
            if (this.message.uploadId != null) {
                UploadCallback callback = CallbackRegistry.getInstance().getCallback(this.message.uploadId);
                if (callback != null) {
                    callback.onSuccess(filePath, remoteLogUrl);
                }
            }
        }

        LogManager.getInstance().log(LogLevel2.D, "Upload remote file success!");
        this.forceUpload = false;
        // The local file is deleted only after reporting and callbacks have run; a null path
        // reaches here as "-".
        NetworkUtils2.deleteFile(new File(filePath));
    }

    public boolean isUploading() {
        return this.uploading;
    }

    /**
     * Forced uploads bypass NetworkUtils2; otherwise its network condition decides.
     */
    private boolean canUpload() {
        if (this.forceUpload) {
            return true;
        }
        return NetworkUtils2.isNetworkConditionMatched(this.context);
    }

    /**
     * The callback is invoked as onError(errType, errCode, errMsg), in the same order as this
     * method's arguments.
     */
    public void onUploadFailure(String filePath, String contentType, String errType, String errCode, String errMsg) {
        // Unlike success, there is no "-" substitution, the local file is not deleted, and this
        // same key rule applies when choosing the callback.
        LogManager.getInstance().log(LogLevel2.W, "Upload file failed, filePath=" + filePath + ", errType=" + errType + ", errCode=" + errCode + ", errMsg=" + errMsg);

        if (this.message.type.equals("RDWP_APPLY_UPLOAD_TOKEN_REPLY")) {
            TokenReplyReporter.reportFailure(this.message, this.uploadId, filePath, errType, errCode, errMsg, contentType);
            if (this.uploadId != null) {
                UploadCallback callback = CallbackRegistry.getInstance().getCallback(this.uploadId);
                if (callback != null) {
                    callback.onError(errType, errCode, errMsg);
                }
            }

        } else {
            UploadReporter.reportFailure(this.message, this.uploadId, filePath, errType, errCode, errMsg, contentType);
            if (this.message.uploadId != null) {
                UploadCallback callback = CallbackRegistry.getInstance().getCallback(this.message.uploadId);
                if (callback != null) {
                    callback.onError(errType, errCode, errMsg);
                }
            }
        }

        LogManager.getInstance().log(LogLevel2.W, "Upload remote file failure!");
        // Clearing the flag means the next upload again waits for a matching network.
        this.forceUpload = false;
    }

    public void clearState(String reason, boolean isForceUpload, String errType, String errMsg) {
        // A non-null reason drops params; uploading is reset under the instance lock in both
        // cases.
        if (reason != null) {
            if (!isForceUpload && TextUtils.isEmpty(errMsg)) {
            }
            this.params = null;
        }
        synchronized (this) {
            this.uploading = false;
        }
    }
}
