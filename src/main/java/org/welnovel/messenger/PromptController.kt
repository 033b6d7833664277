/*
 * Plays the app's short cue sounds, the default ringtone, vibration and click feedback from one
 * singleton. On first use a coroutine on the main dispatcher loads three samples into a one-stream
 * SoundPool and maps each key to its sample id. playSound looks up that map and falls back to the
 * default key's sample. Each ringtone call builds its own MediaPlayer, which frees itself when
 * playback ends.
 */
package org.welnovel.messenger

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.SoundEffectConstants
import android.view.View
import com.app.messenger.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  提示控制器  声音振动等有关提示
 */
object PromptController : CoroutineScope {

    private val scope = CoroutineScope(Dispatchers.Main)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * One stream, so only one cue sound plays at a time.
     */
    private var soundPool = SoundPool.Builder()
            .setMaxStreams(1)
            .setAudioAttributes(
                    AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            ).build()

    val defaultKey = "default"
    val startRecordKey = "startRecord"
    val sendRecordKey = "sendRecord"
    /**
     * Maps a key to a sample id; it is filled only by loadSounds, so it stays empty until that has
     * run.
     */
    private val soundIds = HashMap<String, Int>()

    init {
        launch {
            loadSounds()
        }
    }


    private val defaultRingtoneUri: Uri?
        get() = RingtoneManager.getActualDefaultRingtoneUri(ApplicationLoader.applicationContext, RingtoneManager.TYPE_RINGTONE)

    fun vibrateDefault() {
        // Vibrates for 10 ms at amplitude 60 of the 1..255 range; before API 26 the amplitude is
        // ignored.
        vibrate(10L, 60)
    }


    /**
     * 播放声音
     */
    fun playSound(sName: String) {
        // An unknown name falls back to the default sample; if that is also missing, id is null
        // and nothing plays.
        val id = if (soundIds.containsKey(sName)) {
            soundIds[sName]
        } else {
            soundIds[defaultKey]
        }
        id?.let {
            // Plays at full volume on both channels, priority 1, with no loop and at normal rate.
            soundPool.play(it, 1F, 1F, 1, 0, 1F)
        }
    }

    /**
     *  播放默认声音
     */
    fun playDefaultSound() {
        playSound(defaultKey)
    }

    /**
     * 播放默认的铃声
     */
    fun playRingtone() {
        // Returns quietly when no default ringtone is set or no player can be created.
        val player = MediaPlayer.create(ApplicationLoader.applicationContext, defaultRingtoneUri ?: return) ?: return
        player.isLooping = false
        player.setOnCompletionListener { it.release() }
        try {
            player.prepare()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        player.start()
    }

    /**
     * 播放发送录音 声音
     */
    fun playSendRecordSound() {
        playSound(sendRecordKey)
    }

    /**
     * 播放开始 录音声音
     */
    fun playStartRecordSound() {
        playSound(startRecordKey)
    }


    /**
     * 加载一些声音
     */
    fun loadSounds() {
        try {
            // The ids are stored only after all three loads return, so an exception in any load
            // leaves every key unset.
            val defaultSoundId = soundPool.load(ApplicationLoader.applicationContext, R.raw.rpm_receive_sound, 1)
            val startRecordSoundId = soundPool.load(ApplicationLoader.applicationContext, R.raw.start_record, 1)
            val sendRecordSoundId = soundPool.load(ApplicationLoader.applicationContext, R.raw.send_record, 1)
            soundIds[defaultKey] = defaultSoundId
            soundIds[startRecordKey] = startRecordSoundId
            soundIds[sendRecordKey] = sendRecordSoundId
        } catch (e1: Exception) {
            // The error is only logged, and later playSound calls find no id.
            FileLog.error(e1.toString())
        }
    }

    /**
     * The default of -1 is VibrationEffect.DEFAULT_AMPLITUDE.
     */
    fun vibrate(duration: Long, amplitude: Int = -1) {
        val vibrator = ApplicationLoader.applicationContext
                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude))
        } else {
            vibrator.vibrate(duration)
        }
    }

    fun performClickFeedback(v: View) {
        v.playSoundEffect(SoundEffectConstants.CLICK)
        // Flag 0 keeps the view's own haptic setting in force.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0)
    }


    /**
     * Once this runs, the shared pool stays released, because nothing here builds a new one.
     */
    fun release() {
        soundPool.release()
    }

}
