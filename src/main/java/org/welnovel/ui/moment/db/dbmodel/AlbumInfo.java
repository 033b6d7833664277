package org.welnovel.ui.moment.db.dbmodel;

/**
 * One picture of a user's moment album as kept in the moments database: which moment and media it
 * comes from, where its file is stored on the server, and the local path once downloaded.
 */
public class AlbumInfo {

    public long id;
    public int userId;
    public long momentId;
    public int mediaIndex;
    /** The file's location on the server, as the moments service names it. */
    public String fileLocation;
    public long fileSize;
    public int width;
    public int height;
    public int date;
    /** Where the downloaded file is kept; null until it has been downloaded. */
    public String localPath;

    public AlbumInfo() {
    }

    public AlbumInfo(long momentId, int userId, String fileLocation) {
        this.momentId = momentId;
        this.userId = userId;
        this.fileLocation = fileLocation;
    }

    public long getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public long getMomentId() {
        return momentId;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownloaded() {
        return localPath != null && !localPath.isEmpty();
    }
}
