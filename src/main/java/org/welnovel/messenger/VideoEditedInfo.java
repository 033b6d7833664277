package org.welnovel.messenger;

/**
 * How a picked video is to be sent: the part kept (start and end, in µs), its rotation and the
 * size it is converted to, from the original size; a video with no edits is sent as it is.
 */
public class VideoEditedInfo {
    public long startTime = -1;
    public long endTime = -1;
    public int rotationValue;
    public int originalWidth;
    public int originalHeight;
    public int resultWidth;
    public int resultHeight;
    public int bitrate;
    public String originalPath;
    public boolean muted;
    public long estimatedSize;
    public long estimatedDuration;

    /** Whether the video must be converted before sending (trimmed, rotated, resized or muted). */
    public boolean needConvert() {
        return startTime > 0 || endTime > 0 && endTime < estimatedDuration || rotationValue != 0 || muted
                || resultWidth > 0 && resultWidth != originalWidth || resultHeight > 0 && resultHeight != originalHeight;
    }
}
