package org.welnovel.ui.moment.ui;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

/**
 * What the album's media viewer works on: the album adapter, the album's media items (one per file
 * of each moment, as the adapter builds them) and the files of those items at the same indexes,
 * which are the viewer's pages.
 */
class AlbumViewerHost {

    final PersonAlbumActivity.AlbumAdapter albumAdapter;
    List<PersonAlbumActivity.AlbumAdapter.AlbumMediaItem> items = new ArrayList<>();
    ArrayList<MomentFileDM> fileList = new ArrayList<>();

    AlbumViewerHost(PersonAlbumActivity.AlbumAdapter albumAdapter) {
        this.albumAdapter = albumAdapter;
    }

    /**
     * Builds the items and the viewer's files again from the album's moments (after a page was
     * added). {@code fid} is the key of the file the viewer was opened on; the lists keep every file
     * so viewer positions stay album positions.
     */
    void loadAlbumFiles(String fid) {
        List<PersonAlbumActivity.AlbumAdapter.AlbumMediaItem> mediaItems = albumAdapter.buildMediaItems();
        ArrayList<MomentFileDM> files = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            files.add(mediaItems.get(i).momentFile);
        }
        items = mediaItems;
        fileList = files;
    }
}
