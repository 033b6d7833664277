/*
 * Plays one audio file at a time and records microphone clips, through a single shared instance.
 * For playback, playAudio releases any earlier player, then prepares and starts a new one, and
 * starts progressRunnable. That runnable re-posts itself on the UI thread every 200 ms until
 * releasePlayer cancels it, and completion goes through onPlayFinished. For recording,
 * startRecording opens the microphone and starts a background thread in writeRecording. That
 * thread streams PCM to the file and copies the samples into recordedSamples under a lock on this.
 * stopRecording clears the recording flag, waits for the thread, and takes a copy of the samples;
 * the thread patches the WAV header once its loop ends.
 */
package org.welnovel.messenger;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The audio of the moments screens: plays one audio file at a time (posting
 * momentAudioProgress with the played seconds and momentAudioPlayFinished), and records a voice
 * clip as a WAV file (posting momentAudioRecorded with itself, the length in seconds and the
 * samples, or null samples when the clip is shorter than a second).
 */
public class MediaController2 {

    /**
     * Mono 16-bit at 16000 samples per second, so one second of audio is 32000 bytes. The same
     * value sets the recorder, the initial ten-second sample array and the header's byte rate.
     */
    private static final int SAMPLE_RATE = 16000;

    /**
     * Volatile so that the double-checked read in getInstance never sees a partly built object;
     * the lock is taken only while the field is still null.
     */
    private static volatile MediaController2 Instance;

    public static MediaController2 getInstance() {
        MediaController2 localInstance = Instance;
        if (localInstance == null) {
            synchronized (MediaController2.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MediaController2();
                }
            }
        }
        return localInstance;
    }

    private MediaPlayer player;
    private File playingFile;
    private View playingView;
    private int playingAccount;
    private boolean paused;
    private boolean autoPlay;
    /**
     * Keeps ticking while paused but posts progress only while the player is playing, and converts
     * milliseconds to seconds (2500 ms becomes 2.5). Exceptions from a released player are
     * swallowed so the chain does not die.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayer current = player;
            if (current == null) {
                return;
            }
            try {
                if (current.isPlaying()) {
                    float seconds = current.getCurrentPosition() / 1000f;
                    NotificationCenter.getInstance(playingAccount).postNotificationName(NotificationCenter.momentAudioProgress, playingFile, seconds);
                }
            } catch (Exception ignore) {
            }
            // Reschedules unconditionally; only the cancel in releasePlayer or a null player stops
            // the chain.
            AndroidUtilities.runOnUIThread(this, 200);
        }
    };

    private AudioRecord recorder;
    private Thread recordThread;
    /**
     * Written by the caller's thread and polled by the recording thread's loop, hence volatile.
     */
    private volatile boolean recording;
    private File recordFile;
    private int recordAccount;
    private long recordStartTime;
    /**
     * Guarded by synchronized (this). Only the first recordedCount entries are valid, and
     * startRecording replaces the array.
     */
    private short[] recordedSamples = new short[0];
    private int recordedCount;

    // ---------------------------------------------------------------- playing

    /** Plays {@code file} from its start; {@code view} shows it, {@code duration} is its length. */
    public void playAudio(int account, File file, View view, long duration) {
        // Stops the previous player first, so a failed start still leaves nothing playing.
        stopAudio();
        if (file == null || !file.exists()) {
            return;
        }
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(mp -> onPlayFinished());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // State is assigned only after start() succeeds, so a failing file never becomes
            // playingFile.
            player = mediaPlayer;
            playingFile = file;
            playingView = view;
            playingAccount = account;
            paused = false;
            AndroidUtilities.runOnUIThread(progressRunnable);
        } catch (Exception e) {
            FileLog.e(e);
            // When the failure came before the assignment, the local player is not yet in player
            // and must be released here; stopAudio then clears everything else.
            if (mediaPlayer != null && mediaPlayer != player) {
                try {
                    mediaPlayer.release();
                } catch (Exception ignore) {
                }
            }
            stopAudio();
        }
    }

    private void onPlayFinished() {
        // Captured before releasePlayer nulls playingFile, so the notification still names the
        // finished file.
        File finished = playingFile;
        int account = playingAccount;
        releasePlayer();
        NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.momentAudioPlayFinished, finished, autoPlay);
    }

    private void releasePlayer() {
        // Cancelled first so that no tick runs against a player that is being released.
        AndroidUtilities.cancelRunOnUIThread(progressRunnable);
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignore) {
            }
            try {
                player.release();
            } catch (Exception ignore) {
            }
        }
        player = null;
        playingFile = null;
        playingView = null;
        paused = false;
    }

    public void pauseAudio(File file) {
        if (player != null && isSameFile(file)) {
            try {
                player.pause();
                paused = true;
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    public void resumeAudio(File file) {
        if (player != null && isSameFile(file)) {
            try {
                player.start();
                paused = false;
                AndroidUtilities.runOnUIThread(progressRunnable);
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    private boolean isSameFile(File file) {
        // Matches by absolute path; null on either side never matches.
        return file != null && playingFile != null && playingFile.getAbsolutePath().equals(file.getAbsolutePath());
    }

    public void stopAudio() {
        releasePlayer();
    }

    public void stopPlayback() {
        stopAudio();
    }

    public void stopPlayingAudio() {
        stopAudio();
    }

    public void pausePlayback() {
        if (player != null) {
            pauseAudio(playingFile);
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isAudioPaused() {
        return paused;
    }

    public void setPaused(boolean value) {
        paused = value;
    }

    /** Whether the next audio of the list starts when one finishes. */
    public void setAutoPlay(boolean value) {
        autoPlay = value;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public File getPlayingFile() {
        return playingFile;
    }

    public File getPlayingAudioFile() {
        return playingFile;
    }

    public File getCurrentAudioFile() {
        return playingFile;
    }

    public View getPlayingView() {
        return playingView;
    }

    // ---------------------------------------------------------------- recording

    public String getRecordPath() {
        return recordFile != null ? recordFile.getAbsolutePath() : null;
    }

    /** Starts recording a clip from the microphone. */
    public void startRecording(int account) {
        // A second start while recording is ignored, so the running clip and its thread stay
        // untouched.
        if (recording) {
            return;
        }
        stopAudio();
        recordAccount = account;
        recordFile = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "moment_audio_" + System.currentTimeMillis() + ".wav");
        // Floors the buffer at 4096 bytes. For example, a minimum of 1280 gives 4096 bytes, which
        // is 2048 shorts per read.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
        } catch (Exception e) {
            FileLog.e(e);
            if (recorder != null) {
                try {
                    recorder.release();
                } catch (Exception ignore) {
                }
            }
            recorder = null;
            // The recording flag is still false, so a later stopRecording returns early.
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.recordStartError);
            return;
        }
        recording = true;
        recordStartTime = System.currentTimeMillis();
        recordedSamples = new short[SAMPLE_RATE * 10];
        recordedCount = 0;
        final File file = recordFile;
        // Locals hand the thread this clip's file and recorder, unaffected if the fields change
        // later.
        final AudioRecord audioRecord = recorder;
        recordThread = new Thread(() -> writeRecording(audioRecord, file, bufferSize));
        recordThread.start();
    }

    private void writeRecording(AudioRecord audioRecord, File file, int bufferSize) {
        short[] buffer = new short[bufferSize / 2];
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Reserves 44 zero bytes for the header, which writeWavHeader overwrites once the data
            // length is known.
            out.write(new byte[44]);
            ByteBuffer bytes = ByteBuffer.allocate(buffer.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // An empty read or an error code is skipped, and the loop keeps polling until the
                // flag is cleared.
                if (read <= 0) {
                    continue;
                }
                // WAV stores samples little-endian, so the order is set on the buffer rather than
                // relying on the platform.
                bytes.clear();
                for (int a = 0; a < read; a++) {
                    bytes.putShort(buffer[a]);
                }
                out.write(bytes.array(), 0, read * 2);
                synchronized (this) {
                    if (recordedCount + read > recordedSamples.length) {
                        // Doubles the array, or grows it to the exact need if that is larger. For
                        // example, a length of 160000 with 159000 filled and 2048 read grows it to
                        // 320000.
                        short[] bigger = new short[Math.max(recordedSamples.length * 2, recordedCount + read)];
                        System.arraycopy(recordedSamples, 0, bigger, 0, recordedCount);
                        recordedSamples = bigger;
                    }
                    System.arraycopy(buffer, 0, recordedSamples, recordedCount, read);
                    recordedCount += read;
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // Runs even after a write exception, sizing the header from whatever reached the file.
        writeWavHeader(file);
    }

    private static void writeWavHeader(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // A 32044-byte file gives 32000 data bytes, a RIFF size of 32036, and one second of
            // audio.
            long dataLength = raf.length() - 44;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt((int) (dataLength + 36)).put("WAVE".getBytes());
            // fmt chunk of 16 bytes: PCM format 1, 1 channel, the rate, 32000 bytes per second,
            // 2-byte frames and 16 bits.
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
            header.put("data".getBytes()).putInt((int) dataLength);
            raf.seek(0);
            raf.write(header.array());
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Stops recording (when one runs) and stops playing. With {@code notify}, posts
     * momentAudioRecorded; {@code cancel} drops the clip.
     */
    public void stopRecording(boolean cancel, boolean notify) {
        stopAudio();
        if (!recording) {
            return;
        }
        // Cleared before stopping so the thread's loop ends. The join waits at most one second,
        // after which the recorder is released even if the thread still runs.
        recording = false;
        try {
            recorder.stop();
        } catch (Exception e) {
            FileLog.e(e);
        }
        try {
            if (recordThread != null) {
                recordThread.join(1000);
            }
        } catch (InterruptedException ignore) {
        }
        recorder.release();
        recorder = null;
        // Whole seconds from the wall clock, truncated: 1999 ms gives 1, and 900 ms gives 0, which
        // posts null samples.
        int seconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
        short[] samples;
        synchronized (this) {
            // Copies under the lock so the listener gets a fixed array that the thread cannot grow
            // or change.
            samples = new short[recordedCount];
            System.arraycopy(recordedSamples, 0, samples, 0, recordedCount);
        }
        if (cancel) {
            // Cancelling deletes the file and posts nothing; recordFile still holds the deleted
            // path.
            if (recordFile != null) {
                recordFile.delete();
            }
            return;
        }
        if (notify) {
            NotificationCenter.getInstance(recordAccount).postNotificationName(NotificationCenter.momentAudioRecorded, this, seconds, seconds >= 1 ? samples : null);
        }
    }

    public boolean isRecording() {
        return recording;
    }
}
