/*
 * Stand-ins for the haptics library's vibrator states and patterns that VibratorCompat and
 * PatternVibrateJob use: the platform vibrator per API level (VibratorState and its two kinds),
 * the pattern per API level (VibrationPattern: EffectPattern, WaveformPattern, LegacyPattern),
 * FrequencyProfileCompat, and SystemVibrator, android.os.Vibrator as this compile SDK (35) sees
 * it, with its API 36 call reached by reflection.
 */
package unnamed

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.vibrator.VibratorFrequencyProfile
import kotlinx.coroutines.Job

/** The platform vibrator. */
class SystemVibrator(@JvmField val vibrator: Vibrator) {
    fun vibrate(effect: VibrationEffect) = vibrator.vibrate(effect)

    @Suppress("DEPRECATION")
    fun vibrate(milliseconds: Long) = vibrator.vibrate(milliseconds)

    fun cancel() = vibrator.cancel()

    fun getFrequencyProfile(): VibratorFrequencyProfile? = vibrator.frequencyProfile

    /** Vibrator.areEnvelopeEffectsSupported, API 36. */
    fun areEnvelopeEffectsSupported(): Boolean =
        Build.VERSION.SDK_INT >= 36 &&
            runCatching { Vibrator::class.java.getMethod("areEnvelopeEffectsSupported").invoke(vibrator) as Boolean }.getOrDefault(false)

    override fun equals(other: Any?) = other is SystemVibrator && other.vibrator == vibrator

    override fun hashCode() = vibrator.hashCode()
}

/** The vibrator as one API level drives it. */
sealed class VibratorState(@JvmField val vibrator: SystemVibrator)

/** API 26 and up: effects are played by the vibrator itself. */
class ModernVibratorState(vibrator: SystemVibrator) : VibratorState(vibrator) {
    override fun toString() = "ModernVibratorState($vibrator)"
}

/** Below API 26: a launched job plays the pattern step by step; it is kept here for cancelling. */
class LegacyVibratorState(vibrator: SystemVibrator, @JvmField var job: Job?) : VibratorState(vibrator) {
    override fun toString() = "LegacyVibratorState($vibrator)"
}

/** A vibration pattern in the shape one API level plays. */
sealed class VibrationPattern

/** API 36 and up: a ready effect. */
class EffectPattern(@JvmField val effect: VibrationEffect) : VibrationPattern()

/** API 26 to 35: a waveform; when repeating, its last timing repeats. */
class WaveformPattern(
    @JvmField val timings: LongArray,
    @JvmField val amplitudes: IntArray,
    @JvmField val repeating: Boolean,
) : VibrationPattern()

/** Below API 26: steps of a duration each, vibrating when enabled and silent otherwise. */
class LegacyPattern(
    @JvmField val timings: LongArray,
    @JvmField val enabled: BooleanArray,
    @JvmField val repeat: Boolean,
) : VibrationPattern()

/** The vibrator's frequency profile, API 36. */
class FrequencyProfileCompat(@JvmField val profile: VibratorFrequencyProfile)
