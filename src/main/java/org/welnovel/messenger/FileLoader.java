package org.welnovel.messenger;

import android.text.TextUtils;

import org.welnovel.tgnet.TLRPC;

import java.io.File;
import java.util.ArrayList;

/**
 * Per-account file downloads, and where each file lives on disk: the path of an attachment is
 * named after the file's location (volume id and local id) in one of the media directories.
 */
public class FileLoader extends BaseController {

    public static final int MEDIA_DIR_IMAGE = 0;
    public static final int MEDIA_DIR_AUDIO = 1;
    public static final int MEDIA_DIR_VIDEO = 2;
    public static final int MEDIA_DIR_DOCUMENT = 3;
    public static final int MEDIA_DIR_CACHE = 4;


    private static volatile FileLoader[] Instance = new FileLoader[UserConfig.MAX_ACCOUNT_COUNT];

    public static FileLoader getInstance(int num) {
        FileLoader localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (FileLoader.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new FileLoader(num);
                }
            }
        }
        return localInstance;
    }

    public FileLoader(int instance) {
        super(instance);
    }

    /**
     * The picture at location (a web address, or a file's path) as a bitmap, read now: call it off the UI
     * thread. A downloaded picture is kept in appContext's cache directory, and with useCache that copy answers
     * the next time. Null when it cannot be read. context is the caller's (unused beyond that).
     */
    public static android.graphics.Bitmap getPathToMessage(android.content.Context context, String location,
                                                           android.content.Context appContext, boolean useCache) {
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        if (!location.startsWith("http://") && !location.startsWith("https://")) {
            return android.graphics.BitmapFactory.decodeFile(location);
        }
        File dir = new File(appContext.getCacheDir(), "pictures");
        File cached = new File(dir, Utilities.MD5(location));
        if (useCache && cached.exists()) {
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(cached.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        try (java.io.InputStream in = new java.net.URL(location).openStream()) {
            byte[] data = readAll(in);
            dir.mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(cached)) {
                out.write(data);
            }
            return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The media directory of the given type (MEDIA_DIR_...), created when missing. */
    public static File getDirectory(int type) {
        File base = ApplicationLoader.applicationContext.getCacheDir();
        String name;
        switch (type) {
            case MEDIA_DIR_IMAGE:
                name = "images";
                break;
            case MEDIA_DIR_AUDIO:
                name = "audio";
                break;
            case MEDIA_DIR_VIDEO:
                name = "video";
                break;
            case MEDIA_DIR_DOCUMENT:
                name = "documents";
                break;
            default:
                return base;
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getAttachFileName(TLRPC.FileLocation location) {
        if (location == null) {
            return "";
        }
        return location.volume_id + "_" + location.local_id + ".jpg";
    }

    public static File getPathToAttach(TLRPC.FileLocation location, boolean forceCache) {
        return new File(getDirectory(forceCache ? MEDIA_DIR_CACHE : MEDIA_DIR_IMAGE), getAttachFileName(location));
    }





    // ---------------------------------------------------------------- files of messages

    /** The name of a document: the name it was sent under (not a song's title), else the name of its file. */
    public static String getDocumentFileName(TLRPC.Document document) {
        if (document == null) {
            return "";
        }
        String name = getSentName(document);
        return name != null ? name : getAttachFileName(document);
    }

    private static String getSentName(TLRPC.Document document) {
        for (int a = 0; a < document.attributes.size(); a++) {
            TLRPC.DocumentAttribute attribute = document.attributes.get(a);
            if (!(attribute instanceof TLRPC.DocumentAttributeAudio) && !TextUtils.isEmpty(attribute.title)) {
                return attribute.title;
            }
        }
        return null;
    }

    /**
     * The name of a document's file on disk, by which it is loaded: its volume and local id, as the media store
     * names it, else its id and size; with the extension of its name, by which it is opened.
     */
    public static String getAttachFileName(TLRPC.Document document) {
        if (document == null) {
            return "";
        }
        String name = getSentName(document);
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        if (document.thumb != null && document.thumb.location != null) {
            return "doc_" + document.thumb.location.volume_id + "_" + document.thumb.location.local_id + "_" + document.size + ext;
        }
        return "doc_" + (document.id != 0 ? document.id + "_" : "") + document.size + ext;
    }

    /** The document's file name, with the extension ext (with or without its dot) when one is given. */
    public static String getAttachFileName(TLRPC.Document document, String ext) {
        String name = getAttachFileName(document);
        if (TextUtils.isEmpty(ext) || name.isEmpty()) {
            return name;
        }
        return name + (ext.startsWith(".") ? ext : "." + ext);
    }

    /** The directory a message's media is kept in. */
    private static int getMediaDirType(TLRPC.Message message) {
        if (message == null || message.media == null) {
            return MEDIA_DIR_CACHE;
        }
        if (message.media.photo != null) {
            return MEDIA_DIR_IMAGE;
        }
        return message.media.document != null ? getDocumentDirType(message.media.document) : MEDIA_DIR_CACHE;
    }

    /** The directory a document is kept in: audio, or documents. */
    private static int getDocumentDirType(TLRPC.Document document) {
        for (int a = 0; a < document.attributes.size(); a++) {
            if (document.attributes.get(a) instanceof TLRPC.DocumentAttributeAudio) {
                return MEDIA_DIR_AUDIO;
            }
        }
        return MEDIA_DIR_DOCUMENT;
    }

    public static File getPathToMessage(TLRPC.Message message) {
        return getPathToMessage(message, false);
    }

    /** Where the media of the message is (or will be, once loaded); null for a message without media. */
    public static File getPathToMessage(TLRPC.Message message, boolean forceCache) {
        if (message == null || message.media == null) {
            return null;
        }
        String name;
        if (message.media.document != null) {
            name = getAttachFileName(message.media.document);
        } else {
            name = message.dialog_id + "_" + message.id;
        }
        return new File(getDirectory(forceCache ? MEDIA_DIR_CACHE : getMediaDirType(message)), name);
    }

    /** The message's file when it is on disk, else null. */
    public static File getMessageFile(TLRPC.Message message) {
        File file = getPathToMessage(message);
        if (file != null && file.exists()) {
            return file;
        }
        file = getPathToMessage(message, true);
        return file != null && file.exists() ? file : null;
    }

    private final java.util.Set<String> loadingFiles = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    private final java.util.Set<Integer> selectedMessages = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    public boolean isLoadingFile(String fileName) {
        return fileName != null && loadingFiles.contains(fileName);
    }

    /**
     * Loads a document: when its file is not on disk yet, the server sends its content, which is kept where the
     * message's file is looked for. Then posts fileDidLoad with its name and path, or fileDidFailedLoad; the name is
     * "loading" in between.
     */
    public void loadFile(TLRPC.Document document, boolean force, int cacheType) {
        if (document == null) {
            return;
        }
        final String name = getAttachFileName(document);
        loadingFiles.add(name);
        Utilities.globalQueue.postRunnable(() -> {
            File dir = getDirectory(cacheType != 0 ? MEDIA_DIR_CACHE : getDocumentDirType(document));
            File file = new File(dir, name);
            if (file.exists()) {
                onFileLoaded(name, file, true);
                return;
            }
            TLRPC.TL_upload_getFile req = new TLRPC.TL_upload_getFile();
            req.id = document.id;
            req.access_hash = document.access_hash;
            getConnectionsManager().sendRequest(req, (response, error) -> {
                boolean saved = false;
                if (response instanceof TLRPC.TL_upload_file) {
                    try {
                        dir.mkdirs();
                        java.nio.file.Files.write(file.toPath(), ((TLRPC.TL_upload_file) response).bytes);
                        saved = true;
                    } catch (java.io.IOException e) {
                        FileLog.e(e);
                    }
                }
                onFileLoaded(name, file, saved);
            });
        });
    }

    private void onFileLoaded(String name, File file, boolean exists) {
        AndroidUtilities.runOnUIThread(() -> {
            if (!loadingFiles.remove(name)) {
                return;
            }
            if (exists) {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.fileDidLoad, name, file);
            } else {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.fileDidFailedLoad, name, 0);
            }
        });
    }

    public void cancelLoadFile(TLRPC.Document document) {
        if (document != null) {
            loadingFiles.remove(getAttachFileName(document));
        }
    }

    public void loadMessageFile(TLRPC.Message message) {
        if (message != null && message.media != null && message.media.document != null) {
            loadFile(message.media.document, true, 0);
        }
    }

    /** Selected messages' files are loaded first. */
    public void onMessageSelected(TLRPC.Message message) {
        if (message != null) {
            selectedMessages.add(message.id);
            loadMessageFile(message);
        }
    }

    public void onMessageDeselected(TLRPC.Message message) {
        if (message != null) {
            selectedMessages.remove(message.id);
        }
    }

    /**
     * The first size of the list, when there is one: the sizes carry no dimensions, the server sends
     * them smallest first, so for a small {@code side} the first is taken, else the last.
     */
    public static TLRPC.PhotoSize getClosestPhotoSizeWithSize(ArrayList<TLRPC.PhotoSize> sizes, int side) {
        return getClosestPhotoSizeWithSize(sizes, side, false);
    }

    public static TLRPC.PhotoSize getClosestPhotoSizeWithSize(ArrayList<TLRPC.PhotoSize> sizes, int side, boolean byMinSide) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        return side <= 100 ? sizes.get(0) : sizes.get(sizes.size() - 1);
    }

    public static TLRPC.PhotoSize getClosestPhotoSize(ArrayList<TLRPC.PhotoSize> sizes, int side) {
        return getClosestPhotoSizeWithSize(sizes, side, false);
    }

    public static TLRPC.PhotoSize getClosestPhotoSizeWithFlag(ArrayList<TLRPC.PhotoSize> sizes, int side, boolean byMinSide) {
        return getClosestPhotoSizeWithSize(sizes, side, byMinSide);
    }

    /**
     * Deletes the files of the user's profile photo (small and big) kept on the device, so the
     * photo is fetched again when it is next shown.
     */
    public void clearPhotoCache(int userId) {
        TLRPC.User user = getMessagesController().getUser(userId);
        if (user == null || user.photo == null) {
            return;
        }
        TLRPC.FileLocation[] locations = {user.photo.photo_small, user.photo.photo_big};
        for (TLRPC.FileLocation location : locations) {
            if (location != null) {
                getPathToAttach(location, false).delete();
                getPathToAttach(location, true).delete();
            }
        }
    }

    /**
     * Loads the file of a photo size (its attach name, "volume_local.jpg") as loadFile does a
     * document's: fileDidLoad with its name and path when it is on disk, else fileDidFailedLoad.
     */
    public void loadFile(TLRPC.PhotoSize size, String ext, int cacheType) {
        if (size == null || size.location == null) {
            return;
        }
        final String name = getAttachFileName(size.location);
        loadingFiles.add(name);
        Utilities.globalQueue.postRunnable(() -> {
            File file = getPathToAttach(size.location, cacheType != 0);
            onFileLoaded(name, file, file.exists());
        });
    }

    public void cancelLoadFile(TLRPC.PhotoSize size) {
        if (size != null && size.location != null) {
            loadingFiles.remove(getAttachFileName(size.location));
        }
    }
}
