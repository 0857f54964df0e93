/*
 * Keyframe holding one float. Copies keep the value and take a new time.
 */
package unnamed;

public final class FloatKeyframe extends Keyframe {
    public float value;

    public FloatKeyframe(long j, float f) {
        super(j);
        this.value = f;
    }

    @Override
    public final void copyFrom(Keyframe keyframe) {
        this.value = ((FloatKeyframe) keyframe).value;
    }

    @Override
    public final Keyframe copy() {
        // The copy is stamped with the id of the current snapshot.
        return withTime(SnapshotRegistry.current().getId());
    }

    @Override
    public final Keyframe withTime(long j) {
        return new FloatKeyframe(j, this.value);
    }
}
