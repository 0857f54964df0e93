/*
 * Exposes a single yes-or-no query through isEnabled.
 */
package unnamed;

public interface FlagSource {
    boolean isEnabled();
}
