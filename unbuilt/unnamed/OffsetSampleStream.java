package unnamed;

/**
 * Buffer times read through this stream are shifted later by the offset. The other calls pass
 * straight through.
 */
public final class OffsetSampleStream implements kt2 {
    public final kt2 delegate;
    public final long offset;

    public OffsetSampleStream(kt2 delegate, long offset) {
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override // unnamed.kt2
    public final boolean f() {
        return this.delegate.f();
    }

    // A result of -4 means a buffer was read; its time is shifted by the offset.
    @Override // unnamed.kt2
    public final int g(z4 formatHolder, ic0 decoderInputBuffer, int i) {
        int result = this.delegate.g(formatHolder, decoderInputBuffer, i);
        if (result == -4) {
            decoderInputBuffer.p += this.offset;
        }
        return result;
    }

    @Override // unnamed.kt2
    public final int h() {
        return this.delegate.h();
    }

    @Override // unnamed.kt2
    public final void j() {
        this.delegate.j();
    }

    @Override // unnamed.kt2
    public final int l(long positionUs) {
        // Positions arrive on the shifted timeline, so the offset is removed first. For example,
        // offset 1000 and position 5000 give 4000.
        return this.delegate.l(positionUs - this.offset);
    }
}
