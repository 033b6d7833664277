/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the own
 * profile photo.
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * TL_photos_uploadProfilePhoto: with a file it becomes the user's new profile photo (a new photo
 * id, a small and a big size, both located by that id); without one the photo is removed. The
 * reply is the user's photo as it now is (an empty photo after a removal).
 */
final class ProfilePhotoHandlers {

    /** The size ids (local_id) of the two sizes every profile photo has. */
    static final int SIZE_SMALL = 1;
    static final int SIZE_BIG = 2;

    /** The profile photos by user id, for each server state. */
    private static final Map<ServerState, HashMap<Integer, TLRPC.Photo>> photos = Collections.synchronizedMap(new WeakHashMap<>());

    private ProfilePhotoHandlers() {
    }

    static HashMap<Integer, TLRPC.Photo> photos(ServerState state) {
        HashMap<Integer, TLRPC.Photo> map = photos.get(state);
        if (map == null) {
            map = new HashMap<>();
            photos.put(state, map);
        }
        return map;
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.TL_photos_uploadProfilePhoto.class, ProfilePhotoHandlers::uploadProfilePhoto);
    }

    private static TLObject uploadProfilePhoto(Call call, TLRPC.TL_photos_uploadProfilePhoto req) {
        TLRPC.TL_photos_photo res = new TLRPC.TL_photos_photo();
        if (req.file == null) {
            photos(call.state).remove(call.userId());
            res.photo = new TLRPC2.PhotoEmpty();
            return res;
        }
        TLRPC.Photo photo = new TLRPC.Photo();
        photo.id = call.state.randomLong() & Long.MAX_VALUE;
        photo.sizes.add(size(photo.id, SIZE_SMALL));
        photo.sizes.add(size(photo.id, SIZE_BIG));
        photos(call.state).put(call.userId(), photo);
        res.photo = photo;
        return res;
    }

    static TLRPC.PhotoSize size(long photoId, int sizeId) {
        TLRPC.FileLocation location = new TLRPC.FileLocation();
        location.dc_id = 1;
        location.volume_id = photoId;
        location.local_id = sizeId;
        TLRPC.PhotoSize size = new TLRPC.PhotoSize();
        size.location = location;
        return size;
    }
}
