package org.welnovel.ui.moment.db.dbmodel;

import android.text.TextUtils;

import org.welnovel.messenger.FileLoader;

import java.io.File;
import java.io.Serializable;

/**
 * A media file of a moment: its server key (and its thumbnail's), the local file name or path,
 * its kind (1 photo, 2 video, 3 audio), size and, for a video or voice clip, its length.
 */
public class MomentFileDM implements Serializable {

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private String fileKey;
    private String fileName;
    private String thumbnailFileKey;
    private int type;
    private int width;
    private int height;
    /** A video's or voice clip's length as text ("0:12", or milliseconds); "1" marks an animated picture. */
    private String videoDuration = "";

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnailFileKey() {
        return thumbnailFileKey;
    }

    public void setThumbnailFileKey(String thumbnailFileKey) {
        this.thumbnailFileKey = thumbnailFileKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration == null ? "" : videoDuration;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }

    /**
     * The file on this device: the file name when it is a path to an existing file, else the file
     * of that name (or of the key) in the media folder of its kind; null when neither exists.
     */
    public File getFileIfExist() {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.isAbsolute() && file.exists()) {
                return file;
            }
        }
        int dirType = isVideo() ? FileLoader.MEDIA_DIR_VIDEO : isAudio() ? FileLoader.MEDIA_DIR_AUDIO : FileLoader.MEDIA_DIR_IMAGE;
        File dir = FileLoader.getDirectory(dirType);
        if (dir == null) {
            return null;
        }
        String[] names = {fileName, fileKey};
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                File file = new File(dir, new File(name).getName());
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }
}
