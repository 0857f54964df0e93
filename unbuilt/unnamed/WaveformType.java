/*
 * Lists two waveform kinds that callers choose between.
 */
package unnamed;

public enum WaveformType {
    Lsq2,
    Impulse;
}
