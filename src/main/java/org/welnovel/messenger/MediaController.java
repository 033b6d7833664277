package org.welnovel.messenger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The device's media: the gallery (photo and video albums), documents, other files and music on
 * the device for the shared-media screens; playing a message's audio; recording voice messages;
 * the auto-save settings.
 */
public class MediaController {

    /** A photo or video of the gallery. */
    public static class MediaEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public int duration;
        public int orientation;
        public String path;
        public String thumbPath;
        public boolean isVideo;
        /** The file's path as it was picked, before an edit put its result in path. */
        public String originalPath;
        /** The file's size in bytes (0 when it is not there). */
        public long size;

        public MediaEntry() {
        }

        public MediaEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
            this.originalPath = path;
            this.size = path != null ? new java.io.File(path).length() : 0;
        }

        /** The file's name (the last part of its path). */
        public String getName() {
            return path != null ? new java.io.File(path).getName() : "";
        }

        /** The thumbnail when there is one, else the file. */
        public String getPath() {
            return thumbPath != null ? thumbPath : path;
        }
    }

    /** A gallery item picked for sending, with its caption. */
    public static class PhotoEntry extends MediaEntry {
        public CharSequence caption;
        public int ttl;
        public String imagePath;
        /** The content address of the file, when it is shared through the file provider. */
        public android.net.Uri uri;

        public PhotoEntry() {
        }

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            super(bucketId, imageId, dateTaken, path, orientation, isVideo);
        }
    }

    /** An album of the gallery (one folder), with its newest item as cover. */
    public static class MediaAlbum {
        public int bucketId;
        public String name;
        public MediaEntry coverEntry;
        public ArrayList<MediaEntry> entries = new ArrayList<>();
        public boolean isVideo;

        public MediaAlbum(int bucketId, String name, MediaEntry coverEntry) {
            this.bucketId = bucketId;
            this.name = name;
            this.coverEntry = coverEntry;
        }

        public void addEntry(MediaEntry entry) {
            entries.add(entry);
        }
    }

    /** A file of the device (documents and other files tabs). */
    public static class FileEntry {
        public String path;
        public String mimeType;
        public long size;
        public long date;

        public FileEntry(File file) {
            path = file.getAbsolutePath();
            size = file.length();
            date = file.lastModified();
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US)) : null;
            if (mimeType == null) {
                mimeType = "application/octet-stream";
            }
        }

        public String getName() {
            return new File(path).getName();
        }
    }

    /** A song of the device. */
    public static class AudioEntry {
        public long id;
        public String author;
        public String title;
        public String genre;
        public int duration;
        public String path;
        public MessageObject messageObject;
    }

    /** An image found by a web search, as the photo picker returns it. */
    public static class SearchImage {
        public String id;
        public String imageUrl;
        public String thumbUrl;
        public int width;
        public int height;
        public int size;
        public int type;
        public CharSequence caption;
    }

    public static class WebImage extends SearchImage {
    }

    /** Which chats' photos are saved to the gallery. */
    public static class AutoSaveSettings {
        public boolean contacts;
        public boolean privateChats;
        public boolean groups;
        public boolean channels;
    }

    public static MediaAlbum photoAlbum = new MediaAlbum(0, "photos", null);
    public static MediaAlbum videoAlbum = new MediaAlbum(0, "videos", null);
    public static ArrayList<MediaAlbum> albums = new ArrayList<>();
    public static ArrayList<FileEntry> documents = new ArrayList<>();
    public static ArrayList<FileEntry> otherFiles = new ArrayList<>();
    public static ArrayList<AudioEntry> musicEntries = new ArrayList<>();
    private static volatile boolean recordingActive;

    private static final String[] DOCUMENT_EXTENSIONS = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf", "odt", "csv"};

    private static volatile MediaController Instance;

    public static MediaController getInstance() {
        MediaController localInstance = Instance;
        if (localInstance == null) {
            synchronized (MediaController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MediaController();
                }
            }
        }
        return localInstance;
    }

    private MediaPlayer audioPlayer;
    private MessageObject playingMessageObject;
    private boolean isPaused;
    private final ArrayList<MessageObject> playlist = new ArrayList<>();
    private int currentPlaylistNum;
    private MediaRecorder audioRecorder;
    private File recordingAudioFile;
    private int recordingAccount;
    private long recordDialogId;
    private MessageObject recordReplyingMessageObject;
    private long recordStartTime;
    private Activity baseActivity;

    // ---------------------------------------------------------------- device media

    private static void post(int id, Object... args) {
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getGlobalInstance().postNotificationName(id, args));
        AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(id, args));
    }

    /** Reads the gallery's photos and videos into photoAlbum, videoAlbum and albums. */
    public static void loadGalleryMedia(final int guid) {
        Utilities.globalQueue.postRunnable(() -> {
            MediaAlbum photos = new MediaAlbum(0, "photos", null);
            MediaAlbum videos = new MediaAlbum(0, "videos", null);
            ArrayList<MediaAlbum> folders = new ArrayList<>();
            readMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, photos, folders);
            readMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videos, folders);
            AndroidUtilities.runOnUIThread(() -> {
                photoAlbum = photos;
                videoAlbum = videos;
                albums = folders;
                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.photosDidChange, guid);
            });
        });
    }

    private static void readMedia(Uri uri, boolean video, MediaAlbum all, ArrayList<MediaAlbum> folders) {
        String[] projection = {MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name", MediaStore.MediaColumns.DATA, "datetaken"};
        try (Cursor cursor = ApplicationLoader.applicationContext.getContentResolver().query(uri, projection, null, null, "datetaken DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                MediaEntry entry = new MediaEntry(cursor.getInt(1), cursor.getInt(0), cursor.getLong(4), cursor.getString(3), 0, video);
                if (TextUtils.isEmpty(entry.path)) {
                    continue;
                }
                all.addEntry(entry);
                if (all.coverEntry == null) {
                    all.coverEntry = entry;
                }
                MediaAlbum folder = null;
                for (int a = 0; a < folders.size(); a++) {
                    if (folders.get(a).bucketId == entry.bucketId && folders.get(a).isVideo == video) {
                        folder = folders.get(a);
                        break;
                    }
                }
                if (folder == null) {
                    folder = new MediaAlbum(entry.bucketId, cursor.getString(2), entry);
                    folder.isVideo = video;
                    folders.add(folder);
                }
                folder.addEntry(entry);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private static void collectFiles(File dir, boolean wantDocuments, ArrayList<FileEntry> out, int depth) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null || depth > 4) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                collectFiles(file, wantDocuments, out, depth + 1);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.US);
            int dot = name.lastIndexOf('.');
            String extension = dot >= 0 ? name.substring(dot + 1) : "";
            boolean isDocument = false;
            for (String ext : DOCUMENT_EXTENSIONS) {
                if (ext.equals(extension)) {
                    isDocument = true;
                    break;
                }
            }
            if (isDocument == wantDocuments) {
                out.add(new FileEntry(file));
            }
        }
    }

    private static void loadFiles(final boolean wantDocuments, final boolean force) {
        if (!force && !(wantDocuments ? documents : otherFiles).isEmpty()) {
            post(NotificationCenter.documentsDidChange, wantDocuments ? 0 : 1);
            return;
        }
        Utilities.globalQueue.postRunnable(() -> {
            ArrayList<FileEntry> result = new ArrayList<>();
            collectFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), wantDocuments, result, 0);
            collectFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), wantDocuments, result, 0);
            Collections.sort(result, (a, b) -> Long.compare(b.date, a.date));
            AndroidUtilities.runOnUIThread(() -> {
                if (wantDocuments) {
                    documents = result;
                } else {
                    otherFiles = result;
                }
                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.documentsDidChange, wantDocuments ? 0 : 1);
            });
        });
    }

    /** Office and text files of the device's Download and Documents folders. */
    public static void loadDocuments(boolean force) {
        loadFiles(true, force);
    }

    /** The other files of those folders. */
    public static void loadOtherFiles(boolean force) {
        loadFiles(false, force);
    }

    /** Songs of the device; posted as audioDidChange with the list. */
    public static void loadMusic() {
        Utilities.globalQueue.postRunnable(() -> {
            ArrayList<AudioEntry> result = new ArrayList<>();
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
            try (Cursor cursor = ApplicationLoader.applicationContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        AudioEntry entry = new AudioEntry();
                        entry.id = cursor.getLong(0);
                        entry.author = cursor.getString(1);
                        entry.title = cursor.getString(2);
                        entry.path = cursor.getString(3);
                        entry.duration = (int) (cursor.getLong(4) / 1000);
                        result.add(entry);
                    }
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            AndroidUtilities.runOnUIThread(() -> {
                musicEntries = result;
                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.audioDidChange, result);
                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.localMusicDidLoad, result);
            });
        });
    }

    public static void loadLocalMusic() {
        loadMusic();
    }

    /** Forgets the lists read from the device, so that the next load reads them again. */
    public static void resetMediaLoader() {
        photoAlbum = new MediaAlbum(0, "photos", null);
        videoAlbum = new MediaAlbum(0, "videos", null);
        albums = new ArrayList<>();
        documents = new ArrayList<>();
        otherFiles = new ArrayList<>();
        musicEntries = new ArrayList<>();
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.mediaLoaderReset);
    }

    /** Opens the file with an app that shows its type; a toast when there is none. */
    public static void openFile(BaseFragment fragment, String mimeType, File file, String name) {
        if (fragment == null || fragment.getParentActivity() == null || file == null) {
            return;
        }
        Activity activity = fragment.getParentActivity();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            } catch (Exception e) {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, !TextUtils.isEmpty(mimeType) ? mimeType : "*/*");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(activity, LocaleController.getString("NoHandleAppInstalled", R.string.NoHandleAppInstalled), android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------- playing messages

    public void setBaseActivity(Activity activity, boolean set) {
        if (set) {
            baseActivity = activity;
        } else if (baseActivity == activity) {
            baseActivity = null;
        }
    }

    /** Plays {@code current} and then the rest of {@code messages}; false when it cannot play. */
    public boolean setPlaylist(ArrayList<MessageObject> messages, MessageObject current) {
        if (messages == null || current == null) {
            return false;
        }
        playlist.clear();
        playlist.addAll(messages);
        currentPlaylistNum = playlist.indexOf(current);
        if (currentPlaylistNum < 0) {
            playlist.add(current);
            currentPlaylistNum = playlist.size() - 1;
        }
        return playMessage(current);
    }

    public boolean playMessage(MessageObject messageObject) {
        if (messageObject == null) {
            return false;
        }
        if (playingMessageObject != null && playingMessageObject.getId() == messageObject.getId() && playingMessageObject.getDialogId() == messageObject.getDialogId() && audioPlayer != null) {
            if (isPaused) {
                audioPlayer.start();
                isPaused = false;
                postPlayState();
            }
            return true;
        }
        cleanupPlayer();
        File file = FileLoader.getPathToMessage(messageObject.messageOwner);
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            audioPlayer = new MediaPlayer();
            audioPlayer.setDataSource(file.getAbsolutePath());
            audioPlayer.setOnCompletionListener(mp -> playNext());
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (Exception e) {
            FileLog.e(e);
            cleanupPlayer();
            return false;
        }
        playingMessageObject = messageObject;
        isPaused = false;
        NotificationCenter.getInstance(messageObject.currentAccount).postNotificationName(NotificationCenter.messagePlayingDidStart, messageObject);
        return true;
    }

    private void playNext() {
        if (currentPlaylistNum >= 0 && currentPlaylistNum + 1 < playlist.size()) {
            currentPlaylistNum++;
            playMessage(playlist.get(currentPlaylistNum));
        } else {
            cleanupPlayer();
        }
    }

    private void postPlayState() {
        if (playingMessageObject != null) {
            NotificationCenter.getInstance(playingMessageObject.currentAccount).postNotificationName(NotificationCenter.messagePlayingPlayStateChanged, playingMessageObject.getId());
        }
    }

    public boolean pauseMessage(MessageObject messageObject) {
        if (audioPlayer == null || !isPlayingMessage(messageObject)) {
            return false;
        }
        try {
            audioPlayer.pause();
            isPaused = true;
            postPlayState();
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }

    private void cleanupPlayer() {
        if (audioPlayer != null) {
            try {
                audioPlayer.stop();
            } catch (Exception ignore) {
            }
            try {
                audioPlayer.release();
            } catch (Exception ignore) {
            }
            audioPlayer = null;
        }
        if (playingMessageObject != null) {
            MessageObject old = playingMessageObject;
            playingMessageObject = null;
            NotificationCenter.getInstance(old.currentAccount).postNotificationName(NotificationCenter.messagePlayingDidReset, old.getId(), true);
        }
        isPaused = false;
    }

    public MessageObject getPlayingMessageObject() {
        return playingMessageObject;
    }

    public boolean isMessagePaused() {
        return isPaused || playingMessageObject == null;
    }

    public boolean isPlayingMessage(MessageObject messageObject) {
        return messageObject != null && playingMessageObject != null && playingMessageObject.getId() == messageObject.getId()
                && playingMessageObject.getDialogId() == messageObject.getDialogId();
    }

    public void stopAllMedia() {
        cleanupPlayer();
        playlist.clear();
        if (audioRecorder != null) {
            stopRecording(0);
        }
    }

    /** Stops and lets go of the player (and, with {@code all}, a running recording too). */
    public void release(boolean all) {
        cleanupPlayer();
        if (all && audioRecorder != null) {
            stopRecording(0);
        }
    }

    // ---------------------------------------------------------------- recording

    public static void setRecordingActive(boolean active) {
        recordingActive = active;
    }

    public static boolean isRecordingActive() {
        return recordingActive;
    }

    public File getCurrentRecording() {
        return audioRecorder != null ? recordingAudioFile : null;
    }

    /** Tells the record button how long the recording runs (ms), ten times a second. */
    private final Runnable recordProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioRecorder != null) {
                NotificationCenter.getInstance(recordingAccount).postNotificationName(NotificationCenter.recordProgressChanged, System.currentTimeMillis() - recordStartTime);
                AndroidUtilities.runOnUIThread(this, 100);
            }
        }
    };

    /** Starts recording a voice message for the dialog. */
    public void startRecording(int account, long dialogId, MessageObject replyingMessageObject) {
        if (audioRecorder != null) {
            return;
        }
        recordingAccount = account;
        recordDialogId = dialogId;
        recordReplyingMessageObject = replyingMessageObject;
        recordingAudioFile = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "voice_" + System.currentTimeMillis() + ".m4a");
        try {
            audioRecorder = new MediaRecorder();
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.setAudioSamplingRate(16000);
            audioRecorder.setOutputFile(recordingAudioFile.getAbsolutePath());
            audioRecorder.prepare();
            audioRecorder.start();
            recordStartTime = System.currentTimeMillis();
            recordingActive = true;
            AndroidUtilities.runOnUIThread(recordProgressRunnable, 100);
        } catch (Exception e) {
            FileLog.e(e);
            if (audioRecorder != null) {
                audioRecorder.release();
                audioRecorder = null;
            }
            recordingActive = false;
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.recordStartError);
        }
    }

    /** Stops recording: {@code send} 1 sends the voice message, 0 drops it. */
    public void stopRecording(int send) {
        if (audioRecorder == null) {
            return;
        }
        long duration = System.currentTimeMillis() - recordStartTime;
        AndroidUtilities.cancelRunOnUIThread(recordProgressRunnable);
        try {
            audioRecorder.stop();
            org.welnovel.devices.Microphone.record(recordingAudioFile);
        } catch (Exception e) {
            FileLog.e(e);
            send = 0;
        }
        audioRecorder.release();
        audioRecorder = null;
        recordingActive = false;
        File file = recordingAudioFile;
        if (send == 1 && file != null && file.exists() && duration >= 700) {
            SendMessagesHelper.getInstance(recordingAccount).sendVoice(file, (int) (duration / 1000), recordDialogId, recordReplyingMessageObject);
        } else if (file != null) {
            file.delete();
        }
        NotificationCenter.getInstance(recordingAccount).postNotificationName(NotificationCenter.recordStopped, send);
    }

    /**
     * The waveform of a voice message: 100 values of 5 bits (the peaks of the samples, scaled to
     * the loudest), packed into bytes.
     */
    public byte[] getWaveform2(short[] samples, int length) {
        if (samples == null || length <= 0) {
            return null;
        }
        int count = 100;
        short[] peaks = new short[count];
        int peak = 0;
        for (int a = 0; a < count; a++) {
            int from = (int) ((long) a * length / count);
            int to = (int) ((long) (a + 1) * length / count);
            short max = 0;
            for (int b = from; b < to && b < samples.length; b++) {
                short value = (short) Math.abs(samples[b]);
                if (value > max) {
                    max = value;
                }
            }
            peaks[a] = max;
            peak = Math.max(peak, max);
        }
        byte[] result = new byte[(count * 5 + 7) / 8];
        for (int a = 0; a < count; a++) {
            int value = peak == 0 ? 0 : Math.min(31, peaks[a] * 31 / peak);
            int bitOffset = a * 5;
            int byteIndex = bitOffset / 8;
            int shift = bitOffset % 8;
            result[byteIndex] |= (byte) ((value << shift) & 0xff);
            if (shift > 3 && byteIndex + 1 < result.length) {
                result[byteIndex + 1] |= (byte) (value >> (8 - shift));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- auto-save

    private SharedPreferences getPreferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }

    public AutoSaveSettings getAutoSaveSettings() {
        SharedPreferences preferences = getPreferences();
        AutoSaveSettings settings = new AutoSaveSettings();
        settings.contacts = preferences.getBoolean("autosave_contacts", false);
        settings.privateChats = preferences.getBoolean("autosave_private", false);
        settings.groups = preferences.getBoolean("autosave_groups", false);
        settings.channels = preferences.getBoolean("autosave_channels", false);
        return settings;
    }

    public void setAutoSaveSettings(AutoSaveSettings settings) {
        if (settings == null) {
            return;
        }
        getPreferences().edit()
                .putBoolean("autosave_contacts", settings.contacts)
                .putBoolean("autosave_private", settings.privateChats)
                .putBoolean("autosave_groups", settings.groups)
                .putBoolean("autosave_channels", settings.channels)
                .apply();
    }
}
