package unnamed

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * The device vibrator (`compat`, null when the device has none) and the alarm's vibration
 * pattern in the shape the running API level plays (`pattern`).
 */
class VibrationController(context: Context) {
    @JvmField
    val compat = lazy {
        val vibrator = if (Build.VERSION.SDK_INT >= 31) {
            context.getSystemService(VibratorManager::class.java)?.defaultVibrator
        } else {
            context.getSystemService(Vibrator::class.java)
        }
        if (vibrator == null || !vibrator.hasVibrator()) {
            null
        } else if (Build.VERSION.SDK_INT >= 26) {
            VibratorCompat(ModernVibratorState(SystemVibrator(vibrator)))
        } else {
            VibratorCompat(LegacyVibratorState(SystemVibrator(vibrator), null))
        }
    }

    @JvmField
    val pattern = lazy {
        when {
            Build.VERSION.SDK_INT >= 36 -> EffectPattern(VibrationEffect.createWaveform(TIMINGS, AMPLITUDES, TIMINGS.size - 1))
            Build.VERSION.SDK_INT >= 26 -> WaveformPattern(TIMINGS, AMPLITUDES, true)
            else -> LegacyPattern(TIMINGS, BooleanArray(TIMINGS.size) { AMPLITUDES[it] != 0 }, true)
        }
    }

    companion object {
        /** Three short pulses, then steady vibration, which repeats until cancelled. */
        private val TIMINGS = longArrayOf(0, 400, 300, 400, 300, 400, 300, 1000)
        private val AMPLITUDES = intArrayOf(0, 255, 0, 255, 0, 255, 0, 255)
    }
}
