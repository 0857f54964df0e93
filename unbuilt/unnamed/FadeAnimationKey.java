/*
 * Value key pairing an object with a d20 transition, so equal keys with the same transition
 * collapse in hashed collections.
 */
package unnamed;

public final class FadeAnimationKey {
    public final Object key;
    public final d20 transition;

    public FadeAnimationKey(q43 key, d20 transition) {
        this.key = key;
        this.transition = transition;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FadeAnimationKey) {
            FadeAnimationKey other = (FadeAnimationKey) obj;
            // The key is compared through vc1.n, but the transition only by reference.
            if (vc1.n(this.key, other.key) && this.transition == other.transition) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object obj = this.key;
        // Key hash (0 for a null key) times 31, plus the transition hash: key hash 2 and
        // transition hash 5 give 67; a null transition makes this throw NullPointerException.
        return this.transition.hashCode() + ((obj == null ? 0 : obj.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "FadeInFadeOutAnimationItem(key=" + this.key + ", transition=" + this.transition + ')';
    }
}
