/*
 * True only when the upload's fileId is non-empty; it fits the shape of checkResult's validCheck.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UploadFileResp

internal object UploadFileIdCheck : (UploadFileResp) -> Boolean {
    override fun invoke(data: UploadFileResp): Boolean {
        return data.fileId.isNotEmpty()
    }
}
