/*
 * Builds picker media entries from the files directly inside one directory, without recursion.
 * scanMedia filters each file by the mime type checks tied to the picker config's choose mode, the
 * GIF switch, a non-zero size and duration limits, then gives it an MD5-derived id and dimensions
 * and duration from the metadata readers. scanFolder sorts that list and wraps it in a folder
 * whose cover and bucket come from the first entry.
 */
package app.picker.scan;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;
import java.io.FileFilter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import media.info.MediaExtraInfo;
import mediautil.LocalMediaComparator;
import mediautil.AppGate;
import mediautil.LikeRequestGate;
import mediautil.MessageContent;
import selector.MimeTypeHelper;
import selector.PickerConfig;
import selector.PickerConfigProvider;

public final class MediaScanner {

    /**
     * Returns null for an empty path, but an empty list when the directory is missing, unreadable
     * or has no matching files.
     */
    public static ArrayList<LocalMedia> scanMedia(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ArrayList<LocalMedia> allMedia = new ArrayList<>();
        File scanDir = new File(path);
        if (!scanDir.exists()) {
            return allMedia;
        }

        // Only non-directory entries are kept, so subfolders are never descended into.
        File[] files = scanDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory();
            }
        });

        // listFiles gives null when the path is not a directory or cannot be read.
        if (files == null) {
            return allMedia;
        }

        final PickerConfig config = PickerConfigProvider.getInstance().getSelectorConfig();
        // If MD5 cannot be obtained, digest stays null and ids fall back to the file's
        // modification time in seconds.
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        for (File file : files) {
            String mimeType = LikeRequestGate.getMimeType(file.getAbsolutePath());
            // Modes 1, 2 and 3 keep only images, videos or audio, each limited further by its mime
            // whitelist when that list is non-empty; any other mode applies no type filter.
            if(config.chooseMode== 1){
                if (!MimeTypeHelper.isImage(mimeType)) {
                    continue;
                }
                if(config.queryOnlyImageList != null && config.queryOnlyImageList.size() > 0 && !config.queryOnlyImageList.contains(mimeType)){
                    continue;
                }
            }else if(config.chooseMode == 2){
                if (!MimeTypeHelper.isVideo(mimeType)) {
                    continue;
                }
                if(config.queryOnlyVideoList != null && config.queryOnlyVideoList.size() > 0 && !config.queryOnlyVideoList.contains(mimeType)){
                    continue;
                }
            }else if(config.chooseMode == 3){
                if (!MimeTypeHelper.isAudio(mimeType)) {
                    continue;
                }
                if(config.queryOnlyAudioList != null && config.queryOnlyAudioList.size() > 0 && !config.queryOnlyAudioList.contains(mimeType)){
                    continue;
                }
            }
            // GIFs are dropped unless the config allows them, whatever the mode.
            if(!config.isGif && MimeTypeHelper.isGif(mimeType)){
                continue;
            }
            String localPath = file.getAbsolutePath();
            long size = file.length();
            // Empty files and files whose length cannot be read, which report 0, are skipped.
            if (size <= 0) {
                continue;
            }
            // The id is derived from the path's MD5, or the modification time if MD5 is unavailable
            long md5;
            if (digest != null) {
                // digest() also resets the digest, so each file's hash starts fresh on the shared
                // instance.
                digest.update(localPath.getBytes());
                // MD5 gives 16 bytes, read as a positive number, and longValue keeps only its low
                // 64 bits, so the id may be negative.
                md5 = new BigInteger(1, digest.digest()).longValue();
            } else {
                md5 = file.lastModified() / 1000;
            }
            // The bucket id comes from the folder name's hash, so every file from one scan gets
            // the same bucket.
            long bucketId = MessageContent.toLong(scanDir.getName().hashCode());
            // lastModified is in milliseconds and is truncated to seconds, so 12,345 ms becomes
            // 12.
            long dateAdded = file.lastModified() / 1000;

            int width = 0;
            int height = 0;
            long duration = 0;

            // Video and audio readers supply a duration, but for images only width and height are
            // read and duration stays 0.
            if (MimeTypeHelper.isVideo(mimeType)) {
                MediaExtraInfo mediaExtraInfo = LikeRequestGate.getVideoInfo(context, localPath);
                width = mediaExtraInfo.getWidth();
                height = mediaExtraInfo.getHeight();
                duration = mediaExtraInfo.getDuration();
            } else if (MimeTypeHelper.isAudio(mimeType)) {
                MediaExtraInfo mediaExtraInfo = LikeRequestGate.getAudioInfo(context, localPath);
                width = mediaExtraInfo.getWidth();
                height = mediaExtraInfo.getHeight();
                duration = mediaExtraInfo.getDuration();
            }else{
                MediaExtraInfo mediaExtraInfo = LikeRequestGate.getImageInfo(context, localPath);
                width = mediaExtraInfo.getWidth();
                height = mediaExtraInfo.getHeight();
            }

            if (MimeTypeHelper.isVideo(mimeType)
                    || MimeTypeHelper.isAudio(mimeType)){
                // Each limit applies only when it is above zero, and it is compared with duration
                // as that value stands, with no unit conversion.
                if (config.filterVideoMinSecond > 0 && duration < config.filterVideoMinSecond) {
                    continue;
                }
                if (config.filterVideoMaxSecond > 0 && duration > config.filterVideoMaxSecond) {
                    continue;
                }
                // Video or audio with zero duration is dropped even when no limits are set.
                if (duration == 0) continue;
            }

            LocalMedia localMedia = new LocalMedia();
            localMedia.setId(md5);
            localMedia.setPath(localPath);
            localMedia.setRealPath(localPath);
            localMedia.setFileName(file.getName());
            localMedia.setParentFolderName(scanDir.getName());
            localMedia.setDuration(duration);
            localMedia.setChooseModel(config.chooseMode);
            localMedia.setMimeType(mimeType);
            localMedia.setWidth(width);
            localMedia.setHeight(height);
            localMedia.setSize(size);
            localMedia.setBucketId(bucketId);
            localMedia.setDateAddedTime(dateAdded);
            // The sandbox path repeats the real path only when AppGate.isQ returns true, and is
            // null otherwise.
            localMedia.setSandboxPath(AppGate.isQ() ? localPath : null);
            allMedia.add(localMedia);
        }
        return allMedia;
    }

    /**
     * Returns null when the scan gives null or nothing; otherwise the first entry after sorting
     * with LocalMediaComparator supplies the folder's name, cover path, mime type and bucket id.
     */
    public static LocalMediaFolder scanFolder(Context context, String path) {
        ArrayList<LocalMedia> folderMedia = MediaScanner.scanMedia(context, path);
        if (folderMedia != null && folderMedia.size() > 0) {
            Collections.sort(folderMedia, new LocalMediaComparator());
            LocalMedia firstItem = folderMedia.get(0);
            LocalMediaFolder localMediaFolder = new LocalMediaFolder();
            localMediaFolder.setFolderName(firstItem.getParentFolderName());
            localMediaFolder.setFirstImagePath(firstItem.getPath());
            localMediaFolder.setFirstMimeType(firstItem.getMimeType());
            localMediaFolder.setBucketId(firstItem.getBucketId());
            localMediaFolder.setFolderTotalNum(folderMedia.size());
            localMediaFolder.setData(folderMedia);
            return localMediaFolder;
        }
        return null;
    }
}
