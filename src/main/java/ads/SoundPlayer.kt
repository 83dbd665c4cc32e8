package ads

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import logging.Logger
import com.appspot.orium_blog.crossword.R
import kotlin.math.max
import kotlin.math.min

class SoundPlayer(private val context: Context, private val prefs: PrefsGameSettings) {
    private var musicPlayer: MediaPlayer? = null
    /**
     * Keys are raw resource ids; values are SoundPool sample ids.
     */
    private val soundIds = HashMap<Int, Int>()
    private val loadedSounds: MutableSet<Int> = mutableSetOf()
    private val soundPool: SoundPool

    private fun isSoundPrefOn(): Boolean {
        return prefs.isSoundOption
    }

    private fun isSoundLoaded(resId: Int): Boolean {
        // Loading is asynchronous, so a sound requested before its load callback is skipped and
        // only logged.
        val soundId = soundIds[resId] ?: return false
        return loadedSounds.contains(soundId)
    }

    private fun playSound(resId: Int, loop: Int = 0, volume: Float = 0.4f) {
        val isLoaded = isSoundLoaded(resId)
        if (isLoaded && isSoundOn) {
            try {
                val soundId = soundIds[resId]
                if (soundId != null) {
                    // The clamped value goes into SoundPool's loop slot while stream priority is
                    // fixed at 1: 0 plays once, 3 plays four times, anything above 9 becomes 9.
                    soundPool.play(soundId, volume, volume, 1, max(0, min(loop, 9)), 1.0f)
                }
            } catch (e: Exception) {
                Logger.logError(e, "Sound not played!")
            }
        } else {
            val soundId = soundIds[resId]
            Logger.log("Sound not played! resID = $soundId $isLoaded $isSoundOn")
        }
    }

    val isSoundOn: Boolean
        get() = prefs.isSound()
    val hasEnoughSoundsLoaded: Boolean
        get() = loadedSounds.size >= 5

    /** True while an audio file (playAudioFile) is playing. */
    val isPlaying: Boolean
        get() = musicPlayer?.isPlaying == true

    /** Stops the audio file that is playing. */
    fun stop() {
        musicPlayer?.stop()
    }

    init {
        val attributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        // Up to 6 streams can play together, one per loaded sound.
        soundPool = SoundPool.Builder().setMaxStreams(6).setAudioAttributes(attributes).build()
        soundPool.setOnLoadCompleteListener { soundPool: SoundPool, sampleId: Int, status: Int ->
            this.loadedSounds.add(sampleId)
            Logger.log("SoundPool loaded $sampleId $status")
        }
        soundIds[R.raw.reward] = soundPool.load(context, R.raw.reward, 1)
        soundIds[R.raw.coin] = soundPool.load(context, R.raw.coin, 1)
        soundIds[R.raw.click] = soundPool.load(context, R.raw.click, 1)
        soundIds[R.raw.solve] = soundPool.load(context, R.raw.solve, 1)
        soundIds[R.raw.victory] = soundPool.load(context, R.raw.victory, 1)
        soundIds[R.raw.victory2] = soundPool.load(context, R.raw.victory2, 1)
    }

    fun playClick() {
        // Clicks also need the separate sound option preference.
        if (isSoundOn && isSoundPrefOn()) {
            playSound(R.raw.click)
        }
    }

    fun release() {
    }

    fun playCoin() {
        if (isSoundOn) {
            playSound(R.raw.coin)
        }
    }

    fun playCoinAt(loop: Int) {
        if (isSoundOn) {
            playSound(R.raw.coin, loop)
        }
    }

    fun playReward() {
        // No isSoundOn check here; playSound still applies it. Volume is half the default.
        playSound(R.raw.reward, 0, 0.2f)
    }

    fun playAudioFile(filename: String): Boolean {
        try {
            // Opening the asset first means a missing file throws before current music is touched,
            // and the call returns false.
            val descriptor = context.assets.openFd("au/$filename.mp3")
            if (musicPlayer != null && musicPlayer!!.isPlaying) {
                musicPlayer?.stop()
            }
            musicPlayer?.release()
            musicPlayer = MediaPlayer()
            musicPlayer?.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            descriptor.close()
            musicPlayer?.prepare()
            musicPlayer?.setVolume(1.0f, 1.0f)
            musicPlayer?.isLooping = false
            musicPlayer?.start()
            return true
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return false
    }

    fun playVictory(id: Int) {
        if (isSoundOn) {
            // Only id 2 selects victory2; every other value plays victory.
            if (id == 2) {
                playSound(R.raw.victory2)
            } else {
                playSound(R.raw.victory)
            }
        }
    }

    fun playSolve() {
        if (isSoundOn) {
            playSound(R.raw.solve)
        }
    }
}
