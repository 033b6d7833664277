/*
 * Reads an audio file's artist, title and embedded cover picture through the platform's
 * MediaMetadataRetriever in one static call, and returns them in a holder whose fields are set
 * only there and read through getters.
 */
package org.welnovel.messenger.audioinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;

/** The tags of an audio file (artist, title, cover picture), read with the platform's metadata reader. */
public class AudioInfo {

    private String artist;
    private String title;
    private Bitmap cover;

    /** The file's tags, or null where the file can't be read. */
    public static AudioInfo getAudioInfo(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An unreadable or missing file throws here, so the catch returns null instead of a
            // half-filled holder.
            retriever.setDataSource(file.getAbsolutePath());
            AudioInfo info = new AudioInfo();
            // A tag the file lacks comes back null, so either getter may return null.
            info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            info.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                // When the picture bytes can't be decoded, cover stays null.
                info.cover = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // Release runs on success and on failure, and its own exception is swallowed so it
                // can't replace the returned result.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getCover() {
        return cover;
    }
}
