/*
 * Holds the state of one image upload as a mutable data class that can travel through a Parcel:
 * the local file, a status and progress, an error message, and the file id and URLs set once it
 * finishes. writeToParcel writes the ten fields in constructor order, and Creator.createFromParcel
 * reads them back in that same order, so both must change together.
 */
package com.torlavel.chat.entity

import android.os.Parcel
import android.os.Parcelable

data class ImageUploadTask(
    val id: String, // 唯一标识
    val localPath: String,
    val fileName: String,
    var status: ImageUploadStatus = ImageUploadStatus.IDLE,
    var progress: Float = 0f,
    var errorMessage: String? = null,
    var fileId: String? = null,
    var fileUrl: String? = null,
    var thumbImgUrl: String? = null,
    val timestamp: Long = System.currentTimeMillis()
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageUploadTask> = Creator()
    }

    class Creator : Parcelable.Creator<ImageUploadTask> {
        override fun createFromParcel(parcel: Parcel): ImageUploadTask {
            // The first three strings are forced non-null, so a null id, path or name in the
            // parcel throws. Status travels as its enum name, and valueOf throws if that name is
            // no longer an ImageUploadStatus constant.
            return ImageUploadTask(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                ImageUploadStatus.valueOf(parcel.readString()!!),
                parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ImageUploadTask?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(localPath)
        out.writeString(fileName)
        out.writeString(status.name)
        out.writeFloat(progress)
        out.writeString(errorMessage)
        out.writeString(fileId)
        out.writeString(fileUrl)
        out.writeString(thumbImgUrl)
        out.writeLong(timestamp)
    }
}
