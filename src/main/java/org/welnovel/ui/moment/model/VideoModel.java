package org.welnovel.ui.moment.model;

/** A video picked for a moment: its file and its preview picture's file. */
public class VideoModel {

    public String path;
    public String thumbPath;
}
