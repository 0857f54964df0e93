/*
 * Integer flow on ReplayBufferFlow whose value is its most recently buffered entry; add reads that
 * entry and publishes the sum.
 */
package unnamed;

public final class SharedIntCounter extends ReplayBufferFlow implements ValueSource {
    @Override
    public final Object getValue() {
        Integer integer;
        synchronized (this) {
            // The index reduces to head + bufferSize - 1, masked into the array, which wraps
            // correctly only for power-of-two lengths.
            Object[] objArr = this.buffer;
            // latest entry of the replay cache
            integer = ((Number) objArr[(int) (replayIndex + (int) (head() + bufferSize - replayIndex) - 1L) & objArr.length - 1]).intValue();
        }
        return integer;
    }

    public final void add(int amount) {
        synchronized (this) {
            Object[] objArr = this.buffer;
            // Read and publish share one lock, so two concurrent add calls can't both build on the
            // same value.
            publish(((Number) objArr[(int) (replayIndex + (int) (head() + bufferSize - replayIndex) - 1L) & objArr.length - 1]).intValue() + amount);
        }
    }

    public SharedIntCounter(int replay, int bufferCap, OverflowPolicy overflowPolicy) {
        super(replay, bufferCap, overflowPolicy);
    }
}
