package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build

/** One alarm sound playing in a loop until stopped. */
class AudioPlayback(@JvmField val player: MediaPlayer) {
    @Volatile
    var stopped = false
        private set

    fun stop() {
        if (stopped) return
        stopped = true
        runCatching { player.stop() }
        player.release()
    }
}

/**
 * Plays the alarm sound on the alarm stream, looping, one at a time: a new play stops the one
 * before. Callers synchronize on the player around `playback`.
 */
class SoundPlayer(@JvmField val context: Context) {
    @JvmField
    var playback: AudioPlayback? = null

    /** Plays [uri]; a sound with haptic channels vibrates with it only when [vibrate] is set. */
    @Synchronized
    fun play(vibrate: Boolean, uri: Uri) {
        playback?.stop()
        playback = null
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .apply { if (Build.VERSION.SDK_INT >= 29) setHapticChannelsMuted(!vibrate) }
            .build()
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(attributes)
            player.setDataSource(context, uri)
            player.isLooping = true
            player.prepare()
            player.start()
        } catch (exception: Exception) {
            player.release()
            throw exception
        }
        playback = AudioPlayback(player)
    }
}
