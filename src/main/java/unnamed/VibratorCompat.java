/*
 * Wraps a vibrator state and picks a platform path by SDK level. From SDK 36 it hands an effect
 * pattern straight to the modern vibrator and exposes its frequency profile and envelope support.
 * From 26 it builds a waveform effect from timings and amplitudes. Below 26 it launches a
 * coroutine job that plays a legacy pattern. The state and pattern must be the subclasses matching
 * the running SDK, because each branch casts without checking.
 */
package unnamed;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.vibrator.VibratorFrequencyProfile;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class VibratorCompat {
    public final VibratorState vibrator;

    public final FrequencyProfileCompat getFrequencyProfile() {
        VibratorFrequencyProfile profile;
        // Returns null below SDK 36 or when the platform has no frequency profile. The assignment
        // inside the condition runs only once the SDK check has passed.
        if (Build.VERSION.SDK_INT < 36 || (profile = ((ModernVibratorState) this.vibrator).vibrator.getFrequencyProfile()) == null) {
            return null;
        }
        return new FrequencyProfileCompat(profile);
    }

    public final void vibrate(VibrationPattern pattern, CoroutineScope scope) {
        int sdk = Build.VERSION.SDK_INT;
        VibratorState state = this.vibrator;
        if (sdk >= 36) {
            ((ModernVibratorState) state).vibrator.vibrate(((EffectPattern) pattern).effect);
        } else if (sdk >= 26) {
            ModernVibratorState modern = (ModernVibratorState) state;
            WaveformPattern waveform = (WaveformPattern) pattern;
            // An empty timing array skips the platform call entirely.
            if (waveform.timings.length != 0) {
                int repeat = -1;
                if (waveform.repeating) {
                    // When repeating, the repeat index is the last timing, so a four-entry pattern
                    // repeats from index 3 after the first pass. Otherwise -1 plays the waveform
                    // once.
                    repeat = waveform.timings.length - 1;
                }
                modern.vibrator.vibrate(VibrationEffect.createWaveform(waveform.timings, waveform.amplitudes, repeat));
            }
        } else {
            LegacyVibratorState legacy = (LegacyVibratorState) state;
            if (((LegacyPattern) pattern).timings.length != 0) {
                // The launched job is stored on the legacy state and replaces any job held there
                // before. An empty pattern launches nothing.
                legacy.job = Launchers.launch(scope, (CoroutineContext) null, new PatternVibrateJob((LegacyPattern) pattern, legacy), 3);
            }
        }
    }

    public final boolean isEnvelopeEffectSupported() {
        if (Build.VERSION.SDK_INT < 36) {
            return false;
        }
        return ((ModernVibratorState) this.vibrator).vibrator.areEnvelopeEffectsSupported();
    }

    @Override
    public final boolean equals(Object obj) {
        // Two wrappers are equal when their states are equal, which matches hashCode, since it
        // uses the state's hash.
        if (this != obj) {
            return (obj instanceof VibratorCompat) && this.vibrator.equals(((VibratorCompat) obj).vibrator);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.vibrator.hashCode();
    }

    @Override
    public final String toString() {
        return "VibratorCompat(state=" + this.vibrator + ")";
    }

    public VibratorCompat(VibratorState vibrator) {
        this.vibrator = vibrator;
    }
}
