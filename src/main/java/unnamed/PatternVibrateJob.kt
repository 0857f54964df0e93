/*
 * Plays a LegacyPattern step by step. Each timing vibrates only when its enabled flag is set, and
 * is then always waited out in milliseconds. The whole pass loops again while repeat is true.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class PatternVibrateJob(
    private val pattern: LegacyPattern,
    private val vibrator: LegacyVibratorState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        do {
            for (index in pattern.timings.indices) {
                // Checked before every step, so cancelling the scope stops even a repeating
                // pattern.
                scope.ensureActive()
                if (pattern.enabled[index]) {
                    vibrator.vibrator.vibrate(pattern.timings[index])
                }
                delay(pattern.timings[index].toLong().toDuration(DurationUnit.MILLISECONDS))
            }
        } while (pattern.repeat)
    }
}
