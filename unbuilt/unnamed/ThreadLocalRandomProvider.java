/*
 * Returns the per-thread Random held in a ThreadLocalValue; getClass fails fast on a null value.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomProvider extends RandomProvider {
    public final ThreadLocalValue threadRandom = new ThreadLocalValue((byte) 1);

    @Override
    public final Random getRandom() {
        Object random = this.threadRandom.get();
        random.getClass();
        return (Random) random;
    }
}
